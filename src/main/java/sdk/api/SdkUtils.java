/*
 * Holds two static helpers for strings and class names. Its Retrofit callback methods are empty,
 * so responses and failures passed to it are ignored.
 */
package sdk.api;

import D0.M_2;

import okhttp3.ResponseBody;



public final class SdkUtils
        implements retrofit2.Callback<ResponseBody>,
        M_2 {
    public SdkUtils() {
    }

    public SdkUtils(int[] values) {
        if (values != null) {
            p6.a_2.a(values);
        } else {
            int n = p6.a_2.n;
        }
    }

    /**
     * The parameter accepts any CharSequence. For example, null and "" give true, while " " gives
     * false because its length is 1.
     */
    public static boolean isNullOrEmpty(CharSequence separator) {
        return separator == null || separator.length() == 0;
    }

    public static String getClassName(Object object) {
        if (object == null) {
            return null;
        }

        String className = object.getClass().getCanonicalName();

        // getCanonicalName returns null for anonymous and local classes. The simple name used
        // instead is "" for an anonymous class.
        if (className == null) {
            className = object.getClass().getSimpleName();
        }

        return className;
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
    }

    @Override
    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
    }
}
