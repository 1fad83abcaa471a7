package sdk.api;

import androidx.media3.exoplayer.source.X_2;

import m6.z_2;

import okhttp3.ResponseBody;

import qb.A_2;

/**
 * Both response callbacks are empty, so any call given this instance as its callback has its
 * result ignored.
 */
public final class MediaSourceProvider implements androidx.media3.exoplayer.source.j_2, qb.d_2<ResponseBody> {
    public MediaSourceProvider() {
    }

    public X_2 a() {
        return new androidx.media3.exoplayer.source.i_2(z_2.p(), z_2.p());
    }

    @Override
    public void onResponse(qb.b_2<ResponseBody> call, A_2<ResponseBody> response) {

    }

    @Override
    public void onFailure(qb.b_2<ResponseBody> call, Throwable t) {

    }
}
