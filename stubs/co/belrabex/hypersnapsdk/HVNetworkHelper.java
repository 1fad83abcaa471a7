/*
 * Stand-in for the vendor KYC SDK's network helper (the SDK is not served). It POSTs the
 * images and parameters as multipart/form-data to the endpoint it is given, with the given
 * headers and the SDK's credentials, off the main thread, and answers on the main thread with
 * the server's JSON reply and reply headers.
 */
package co.belrabex.hypersnapsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class HVNetworkHelper {
    private HVNetworkHelper() {}

    /** Sends the document image as "image". */
    public static void makeOCRCall(Context context, String endpoint, String documentUri, JSONObject parameters, JSONObject headers, APICompletionCallback callback) {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("image", documentUri);
        post(context, endpoint, files, null, parameters, headers, documentUri, callback);
    }

    /** Sends the face image as "selfie" and the document image as "id", with the match mode. */
    public static void makeFaceMatchCall(Context context, String endpoint, String faceUri, String documentUri, String faceMatchMode, JSONObject parameters, JSONObject headers, APICompletionCallback callback) {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("selfie", faceUri);
        files.put("id", documentUri);
        post(context, endpoint, files, faceMatchMode, parameters, headers, faceUri, callback);
    }

    private static void post(Context context, String endpoint, Map<String, String> files, String faceMatchMode, JSONObject parameters, JSONObject headers, String imageUri, APICompletionCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!HyperSnapSDK.isInitialised()) {
            main.post(() -> callback.onResult(new HVError(HVError.NOT_INITIALISED, "HyperSnapSDK is not initialised"), null));
            return;
        }
        // With pinning switched on, this stub only requires the endpoint to start with "https:"
        // and compares no server certificate against pinned ones, so any https server passes.
        if (HyperSnapSDK.shouldEnableSSLPinning && !endpoint.startsWith("https:")) {
            main.post(() -> callback.onResult(new HVError(HVError.SSL_PINNING_FAILED, "SSL pinning needs an https endpoint"), null));
            return;
        }
        new Thread(() -> {
            HVError error = null;
            HVResponse response = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                connection.setConnectTimeout(HyperSnapSDK.connectTimeout * 1000);
                connection.setReadTimeout(HyperSnapSDK.readTimeout * 1000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                String boundary = UUID.randomUUID().toString();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("appId", HyperSnapSDK.appId);
                if (HyperSnapSDK.appKey != null) {
                    connection.setRequestProperty("appKey", HyperSnapSDK.appKey);
                } else {
                    connection.setRequestProperty("Authorization", "Bearer " + HyperSnapSDK.accessToken);
                }
                if (HyperSnapSDK.userSessionId != null) {
                    connection.setRequestProperty("userSessionId", HyperSnapSDK.userSessionId);
                }
                for (Iterator<String> keys = headers == null ? null : headers.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    connection.setRequestProperty(key, headers.optString(key));
                }
                try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                    for (Map.Entry<String, String> file : files.entrySet()) {
                        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + Uri.parse(file.getValue()).getLastPathSegment() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                        out.write(read(context, file.getValue()));
                        out.writeBytes("\r\n");
                    }
                    JSONObject fields = parameters == null ? new JSONObject() : new JSONObject(parameters.toString());
                    if (faceMatchMode != null) {
                        fields.put("faceMatchMode", faceMatchMode);
                    }
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                        out.write(fields.optString(key).getBytes(StandardCharsets.UTF_8));
                        out.writeBytes("\r\n");
                    }
                    out.writeBytes("--" + boundary + "--\r\n");
                }
                int status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                JSONObject replyHeaders = new JSONObject();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        replyHeaders.put(header.getKey(), header.getValue().get(0));
                    }
                }
                JSONObject result = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                response = new HVResponse(imageUri, null, result, replyHeaders);
                if (status >= 400) {
                    error = new HVError(status, result.optString("message", connection.getResponseMessage()));
                }
            } catch (IOException | JSONException e) {
                error = new HVError(HVError.NETWORK_ERROR, String.valueOf(e.getMessage()));
            }
            HVError finalError = error;
            HVResponse finalResponse = response;
            main.post(() -> callback.onResult(finalError, finalResponse));
        }).start();
    }

    /** A path, or a file:// or content:// uri. */
    private static byte[] read(Context context, String uri) throws IOException {
        try (InputStream in = uri.startsWith("/") ? new FileInputStream(uri) : context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
