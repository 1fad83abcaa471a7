// Stand-in for an obfuscated Media3 internal type named by sdk.api.MediaSourceProvider's merge
// leftovers. Media3's served build has no class of this name.
package androidx.media3.exoplayer.source;

public class X_2 {
}
