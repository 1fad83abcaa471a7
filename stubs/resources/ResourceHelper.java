/*
 * Stand-in for an outside library's resource cache under the name the app's build gave it (origin
 * not told by the names): a posted refresh drops what it cached.
 */
package resources;

import java.util.HashMap;
import java.util.Map;

public class ResourceHelper {
    public final Map<Object, Object> cache = new HashMap<>();

    public static void refresh(ResourceHelper helper) {
        helper.cache.clear();
    }
}
