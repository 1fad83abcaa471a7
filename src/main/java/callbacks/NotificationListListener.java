/*
 * Declares the callback that receives the loaded notification list as a raw ArrayList.
 */
package callbacks;

import java.util.ArrayList;

/** Receives the inbox list the push SDK's server returned (empty or null when there is none). */
public interface NotificationListListener {
    void onListLoaded(ArrayList notifications);
}
