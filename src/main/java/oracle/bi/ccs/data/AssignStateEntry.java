/*
 * Holds one node identifier together with a boolean assignable flag.
 */
package oracle.bi.ccs.data;

public class AssignStateEntry {
	public NodeId nodeId;
	public boolean assignable;

	
}
