/*
 * Handles the server's reply to an FCM token registration. On a success status it stores, in
 * PrefsStore, the token it was constructed with and the user it belongs to. Error statuses store
 * nothing, and network failures are only logged.
 */
package sdk.api;

import android.content.Context;

import app.campaign.trigger.CoreManager;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import so.plotline.insights.Database.PrefsStore;

/** Reply to an FCM token registration: a registered token is stored with the user it belongs to. */
public final class ApiCallback implements Callback<ResponseBody> {
    public final Context context;
    public final String token;
    public final CoreManager core;

    public ApiCallback(Context context, String token, CoreManager core) {
        this.context = context;
        this.token = token;
        this.core = core;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The reply body is never read; only the status decides whether anything is stored.
        if (!response.isSuccessful()) return;
        PrefsStore.put(context, "fcmToken", token);
        // The user is the signed-in userId, or the deviceId when userId is empty.
        String user = core.userIdentity.userId.isEmpty() ? core.userIdentity.deviceId : core.userIdentity.userId;
        PrefsStore.put(context, "lastKnownUserIdfcm", user);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ApiLog.error("FCM token", String.valueOf(t));
    }
}
