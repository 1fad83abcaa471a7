// Stand-in for an obfuscated Media3 internal type named by sdk.api.MediaSourceProvider's merge
// leftovers: a value holding two lists.
package androidx.media3.exoplayer.source;

import java.util.List;

public class i_2 extends X_2 {
    public final List<?> first;
    public final List<?> second;

    public i_2(List<?> first, List<?> second) {
        this.first = first;
        this.second = second;
    }
}
