/*
 * Throwable whose messages report that an object pool is full.
 */
package oracle.bi.utilitycomm;

class ObjectPoolFullException extends Throwable
{
 ObjectPoolFullException(Class o) {
  super("object pool for " + o.toString() + " is full");
 }
 ObjectPoolFullException(String s) {
  super("object pool is full:"+s);
 }
}
