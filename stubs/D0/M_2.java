// Stand-in for an obfuscated library interface that sdk.api.SdkUtils (an R8 merge of several
// classes) still implements.
package D0;

public interface M_2 {
}
