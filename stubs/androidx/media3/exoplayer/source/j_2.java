// Stand-in for an obfuscated Media3 internal type that sdk.api.MediaSourceProvider (an R8 merge of
// several classes) still implements. Media3's served build has no class of this name.
package androidx.media3.exoplayer.source;

public interface j_2 {
}
