/*
 * Sends a prepared form-encoded body as an HTTP POST to a given URL on whichever thread runs it,
 * then reads back a JSON reply. The constructor only stores the URL and body; run opens the
 * connection, writes, reads and parses, and the finally block disconnects and logs the reply's
 * Authentication field when one is present.
 */
package app.notifications;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.welmetix.welmetix.internal.logs.Logger;

final class StatsPoster implements Runnable {
    final URL url;
    final String body;

    StatsPoster(URL url, String body) {
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        JSONObject jsonObject = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            byte[] input = body.getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);

            // Opening the input stream completes the request; an HTTP error status makes it throw,
            // so the catch logs it and jsonObject stays null.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder response = new StringBuilder();
            String responseLine;
            while ((responseLine = br.readLine()) != null) {
                // Each line is trimmed before joining, so indentation in a pretty-printed JSON
                // reply is dropped and the text still parses.
                response.append(responseLine.trim());
            }
            if (response.length() > 0) {
                jsonObject = new JSONObject(response.toString());
            }
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-SSC", "Error4 = " + e, 0);
        } finally {
            try {
                conn.disconnect();
                // Without an Authentication key nothing is logged; any value other than success is
                // logged as it is.
                if (jsonObject != null && jsonObject.has("Authentication")) {
                    String auth = jsonObject.getString("Authentication");

                    if (auth.equals("success")) {
                        Logger.log(Logger.LogLevel.INFO, "NV-SSC", "Authentication >> " + auth + ", Stats successfully sended!!", 2);
                    } else {
                        Logger.log(Logger.LogLevel.INFO, "NV-SSC", "Authentication >> " + auth, 2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
