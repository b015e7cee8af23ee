/*
 * Holds a process id and thread id pair and prints both.
 */
package oracle.bi.ccs.data;

public class CCSInfo {
	public int pid;
	public int tid;
	
	public String toString() {
		return "pid=" + pid + ", tid=" + tid;
	}
}
