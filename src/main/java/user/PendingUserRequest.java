/*
 * Rebuilds a waiting user call into a form body and posts it once on a new thread.
 */
package user;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmetix.welmetix.internal.logs.Logger;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import session.SessionStore;

/** Sends one user call that waited in the pending queue: the user id and its form-encoded params. */
public final class PendingUserRequest {
    final Context context;
    final String userId, params;

    public PendingUserRequest(Context context, String userId, String params) {
        this.context = context;
        this.userId = userId;
        this.params = params;
    }

    public void execute() {
        new Thread(() -> {
            try {
                SharedPreferences prefs = context.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE);
                // bid and bid_e come from the preferences, and missing values send 0 and an empty
                // string. params is appended unencoded after an &, and no & is added when params
                // is empty.
                String body = "bid=" + prefs.getInt("bid", 0) + "&bid_e=" + URLEncoder.encode(prefs.getString("bid_e", ""), "UTF-8")
                        + "&userID=" + URLEncoder.encode(userId, "UTF-8") + (params.isEmpty() ? "" : "&" + params);
                // The path replaces any path in serverUrl; without a setting, the default host
                // given here is used over https.
                HttpURLConnection connection = (HttpURLConnection) new URL(SessionStore.server("mobile.welmetix.com").path("mobile/api/user").build().toString()).openConnection();
                // Turning on output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                try (OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream())) {
                    out.write(body);
                }
                // getResponseCode completes the exchange. Any failure, including a null userId, is
                // only logged and is not retried here.
                Logger.log(Logger.LogLevel.INFO, "NV-UT", "Pending user sent: " + connection.getResponseCode(), 1);
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-UT", "Error9 = " + e, 0);
            }
        }).start();
    }
}
