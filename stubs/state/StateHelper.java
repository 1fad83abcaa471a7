/*
 * Stand-in for an outside library's state holder under the name the app's build gave it (origin not
 * told by the names): a posted update applies the pending state.
 */
package state;

public class StateHelper {
    public Object state;
    public Object pending;

    public static void update(StateHelper helper) {
        if (helper.pending != null) {
            helper.state = helper.pending;
            helper.pending = null;
        }
    }
}
