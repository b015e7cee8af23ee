/*
 * Throwable for failed validation; validate may raise it through getObject.
 */
package oracle.bi.utilitycomm;

class ObjectPoolValidateException extends Throwable
{
 ObjectPoolValidateException(Class o) {
  super("validate object failed for " + o.toString());
 }
 ObjectPoolValidateException(String s) {
  super("validate object failed " + s);
 }
}
