/*
 * Collects package and build facts and serves small helpers for URLs, HTTP, text splitting, files
 * and bitmaps. Several methods are plain aliases: getAppId, getDeviceJson, toJson, buildUrl,
 * readJsonFile, loadImage and resolveFolderPath. Text files live in the app's files folder, while
 * loadBitmap reads the getDir folders that NVNotificationBuilder.save writes to. No state is kept
 * beyond the context.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The push SDK's device and app facts, and its files (in the app's files folder). */
public final class DeviceInfo {
    final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 ask only whether the package is known; NameNotFoundException means not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode holds versionCodeMajor in its upper 32 bits, and the int cast
            // keeps only the lower 32 bits, the versionCode.
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The Android release as major.minor, e.g. 14.0. */
    public double getOsVersion() {
        // The added ".0" gives a release with no minor part a second element: "14" becomes 14.0
        // and "13.1.2" becomes 13.1.
        String[] parts = (Build.VERSION.RELEASE + ".0").split("\\.");
        try {
            return Double.parseDouble(parts[0] + "." + parts[1]);
        } catch (NumberFormatException e) {
            // A release whose first part is not numeric falls back to the API level, for example
            // 34.
            return Build.VERSION.SDK_INT;
        }
    }

    public String getMobileAppId() {
        return context.getPackageName();
    }

    public String getAppId() {
        return getMobileAppId();
    }

    public JSONObject getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND).put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
                    .put("os", "android").put("os_version", getOsVersion()).put("app_version", getAppVersion());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public JSONObject getDeviceJson() {
        return getDeviceInfo();
    }

    public JSONObject toJson() {
        return getDeviceInfo();
    }

    public JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        // Every value is stored as text through String.valueOf, so 5 becomes "5" and a null value
        // becomes "null"; a null bundle gives an empty object.
        if (bundle != null) for (String key : bundle.keySet()) json.put(key, String.valueOf(bundle.get(key)));
        return json;
    }

    public Bundle getPushBundle(Intent intent) {
        return intent == null ? null : intent.getExtras();
    }

    /** The URL, or null when the text is not one. */
    public URL getUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL buildUrl(String url) {
        return getUrl(url);
    }

    /** The reply of the push's rating API (a GET), or null when it cannot be read. */
    public String getRatingResult(String ratingApi) {
        try {
            // HttpURLConnection defaults to GET. This is blocking network I/O, so it must run off
            // the main thread.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(ratingApi).openConnection();
            // Connecting and reading each wait at most 10 seconds; a timeout surfaces as an
            // IOException and gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-success HTTP status makes getInputStream throw, which also gives null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                // The body is decoded as UTF-8 and surrounding whitespace is trimmed.
                return bytes.toString("UTF-8").trim();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The text after the first match of regex. */
    public static String partAfter(String text, String regex) {
        // The limit 2 keeps later matches in the result: "a=b=c" with "=" gives "b=c". Text with
        // no match has no second element, and the [1] index then throws
        // ArrayIndexOutOfBoundsException.
        return text.split(regex, 2)[1];
    }

    /** The text before the first ".". */
    public String firstPart(String text) {
        // "img.v2.png" gives "img"; text without a dot is returned whole.
        return text.split("\\.", 2)[0];
    }

    public boolean writeFile(String name, String data) {
        // MODE_PRIVATE replaces any earlier content of the file.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The JSON array in a file of the files folder, or null when it is missing or unreadable. The timeout is in seconds. */
    public JSONArray readJsonArray(Context context, String name, int timeoutSeconds) {
        // This uses the context passed in, not the field.
        File file = new File(context.getFilesDir(), name);
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        // Polls every 100 ms on the calling thread until the file appears; timeout 3 allows about
        // 30 checks, and timeout 0 checks once without waiting.
        while (!file.exists() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt while waiting gives null.
                return null;
            }
        }
        // A file still missing after the wait throws FileNotFoundException here, which gives null,
        // as does text that is not a JSON array.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return new JSONArray(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public JSONArray readJsonFile(Context context, String name, int timeoutSeconds) {
        return readJsonArray(context, name, timeoutSeconds);
    }

    /** A bitmap saved under a folder of the app's private storage, or null. */
    public Bitmap loadBitmap(String name, String folder) {
        File file = new File(context.getDir(folder, Context.MODE_PRIVATE), name);
        // decodeFile also gives null when the file is not a decodable image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public Bitmap loadImage(String name, String folder) {
        return loadBitmap(name, folder);
    }

    public Bitmap resolveFolderPath(String name, String folder) {
        return loadBitmap(name, folder);
    }
}
