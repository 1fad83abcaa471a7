/*
 * Its a() method returns a newly built object on every call, and its Retrofit callback methods are
 * empty, so responses and failures handed to this class are ignored.
 */
package sdk.api;

import androidx.media3.exoplayer.source.X_2;

import m6.z_2;

import okhttp3.ResponseBody;



public final class MediaSourceProvider implements androidx.media3.exoplayer.source.j_2, retrofit2.Callback<ResponseBody> {
    public MediaSourceProvider() {
    }

    public X_2 a() {
        return new androidx.media3.exoplayer.source.i_2(z_2.p(), z_2.p());
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

    }

    @Override
    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

    }
}
