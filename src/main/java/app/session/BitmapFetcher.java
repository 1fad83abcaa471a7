/*
 * Downloads an image with a blocking HTTP request and scales it to the screen width. Any I/O
 * failure gives null, so it must run off the main thread.
 */
package app.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one image over HTTP; null when it fails. */
public final class BitmapFetcher {
    final Context context;
    final URL url;

    public BitmapFetcher(Context context, URL url) {
        this.context = context;
        this.url = url;
    }

    public Bitmap fetch() {
        // A null URL gives null without opening a connection.
        if (url == null) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Each timeout is 15 seconds, one for connecting and one for every read, so a stalled
            // server gives null instead of blocking forever.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // HttpURLConnection throws IOException for error status codes, and that also yields
            // null. A body that cannot be decoded gives a null bitmap, which process() returns as
            // null.
            try (InputStream in = connection.getInputStream()) {
                return new BitmapProcessor(context).process(BitmapFactory.decodeStream(in));
            } finally {
                // Disconnect runs after the stream is closed, on both success and failure.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
