/*
 * Stand-in for an outside library's mutable holder under the name the app's build gave it.
 */
package holders;

public class ValueHolder {
  public Object value;
}
