/*
 * A one-method callback; implementers get the fetched list as an untyped ArrayList.
 */
package listeners;

import java.util.ArrayList;

/** Receives the inbox list fetched for the host's own notification center. */
public interface ListListener {
    void receiveList(ArrayList list);
}
