// Stand-in for an obfuscated int-array helper named by sdk.api.SdkUtils's merge leftovers: a()
// checks an array, n is its empty length.
package p6;

public final class a_2 {
    public static final int n = 0;

    public static int a(int[] values) {
        return values.length;
    }
}
