/*
 * Thrown when creating a pool object fails; it extends Throwable, so catching Exception misses it.
 */
package oracle.bi.utilitycomm;

class ObjectPoolCreateException extends Throwable
{
 ObjectPoolCreateException(Class o) {
  super("create object failed for " + o.toString());
 }
 ObjectPoolCreateException(String s) {
  super("create object failed " + s);
 }
}
