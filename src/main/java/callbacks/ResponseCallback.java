/*
 * A Retrofit callback that ignores every HTTP response, whatever its status code, and only prints
 * the stack trace when the call fails at the transport level.
 */
package callbacks;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of a call whose answer nothing waits for (page-capture removal, survey responses).
 */
public final class ResponseCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
    }
}
