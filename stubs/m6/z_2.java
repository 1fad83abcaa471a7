// Stand-in for an obfuscated immutable-list helper named by sdk.api.MediaSourceProvider's merge
// leftovers: p() gives an empty list.
package m6;

import java.util.Collections;
import java.util.List;

public final class z_2 {
    public static <E> List<E> p() {
        return Collections.emptyList();
    }
}
