/*
 * Resolves a Typeface for a Slide and hands it to a FontCallback. It tries the in-memory cache
 * first, then bundled assets and font resources, and then either a download from the slide's URL
 * or a downloadable-font provider request. Found fonts are kept in the singleton's map, keyed by
 * font name or by URL. URL downloads run in FontDownloadTask, which saves files in a fonts folder
 * under the app cache directory and reports in onPostExecute. Provider requests answer through
 * HandlerFontCallback, and failures are reported as onFontLoaded(null).
 */
package app.fonts;

import app.data.Slide;
import app.mediapreview.ViewUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import app.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public final class FontLoader {

    /**
     * Maps a font name or a font URL to its Typeface. A URL entry can hold null after a failed
     * download, and loadFont treats that like a miss and tries again.
     */
    public HashMap cache = new HashMap();
    public static FontLoader instance;

    /**
     * The instance is created on first call and shared afterwards, and both loadFont and
     * FontDownloadTask reach the cache through it.
     */
    public static FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    /**
     * Builds the downloadable-font query. Because bool is fixed to TRUE, besteffort is always
     * appended and the full query is returned: ("Lato", 700, 1.0f) gives
     * name=Lato&weight=700&italic=1.0&besteffort=true, and ("Lato", null, null) gives
     * name=Lato&besteffort=true.
     */
    public static String buildQuery(String str, Integer num, Float f) {
        Boolean bool = Boolean.TRUE;
        StringBuilder sb = new StringBuilder();
        sb.append("name=");
        sb.append(str);
        if (num != null) {
            sb.append("&weight=");
            sb.append(num);
        }
        if (f != null) {
            sb.append("&italic=");
            sb.append(f);
        }
        if (bool != null) {
            sb.append("&besteffort=");
            sb.append(bool);
        }
        String sb2 = sb.toString();
        if (num != null || f != null || bool != null) {
            return sb2;
        }
        return str;
    }

    public static void loadFont(Context context, Slide slide, FontCallback fontCallback) {
        // Invalid input is answered at once with null, before any lookup.
        if (context == null || slide == null || !slide.isValid()) {
            fontCallback.onFontLoaded(null);
            return;
        }
        Typeface d;
        // The name key is checked before the URL key. A cached null counts as a miss, because only
        // a non-null value returns early.
        if (getInstance().cache.containsKey(slide.fontName)) {
            d = (Typeface) getInstance().cache.get(slide.fontName);
        } else if (getInstance().cache.containsKey(slide.fontUrl)) {
            d = (Typeface) getInstance().cache.get(slide.fontUrl);
        } else {
            d = null;
        }
        if (d != null) {
            fontCallback.onFontLoaded(d);
            return;
        }
        String str = slide.fontName;
        // An empty font name skips every local lookup and goes straight to the remote paths.
        if (!str.equals("")) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("fonts/");
                sb.append(str);
                sb.append(".ttf");
                // createFromAsset throws when the asset is missing, so a failed lookup lands in
                // its catch and the next source is tried.
                Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), sb.toString());
                if (createFromAsset != null) {
                    d = createFromAsset;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (d == null) {
                try {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("fonts/");
                    sb2.append(str);
                    sb2.append(".otf");
                    Typeface createFromAsset2 = Typeface.createFromAsset(context.getAssets(), sb2.toString());
                    if (createFromAsset2 != null) {
                        d = createFromAsset2;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (d == null) {
                try {
                    // getIdentifier returns 0 when no font resource of that name exists; getFont
                    // then throws, and the catch leaves d as null.
                    Typeface d2 = ResourcesCompat.getFont(context, context.getResources().getIdentifier(str, "font", context.getPackageName()));
                    if (d2 != null) {
                        d = d2;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        if (d != null) {
            // Locally found fonts are cached under the name only, so the next call for this slide
            // returns from the first cache check.
            getInstance().cache.put(slide.fontName, d);
            fontCallback.onFontLoaded(d);
            return;
        }
        // A non-empty URL takes precedence over the provider request; the provider is asked only
        // when the slide has no URL.
        if (!slide.fontUrl.equals("")) {
            try {
                // The task reports through its own onPostExecute, so only a failure to submit it
                // is answered here with null.
                androidx.preference.TaskExecutor.execute(new FontDownloadTask(context, slide.fontUrl, fontCallback));
            } catch (Exception e4) {
                e4.printStackTrace();
                fontCallback.onFontLoaded(null);
            }
        } else {
            try {
                String str2 = slide.fontName;
                Float italic = null;
                // BOLD maps to weight 700 and ITALIC to italic 1.0. A bold, italic style with
                // weight 500 therefore queries weight 500 and italic 1.0.
                Integer valueOf = slide.style.contains("BOLD") ? Integer.valueOf(700) : null;
                if (slide.style.contains("ITALIC")) {
                    italic = Float.valueOf(1.0f);
                }
                // An explicit positive weight takes precedence over the BOLD style
                if (slide.weight != null) {
                    Integer num = slide.weight;
                    if (num.intValue() > 0) {
                        valueOf = slide.weight;
                    }
                }
                String buildQuery = buildQuery(str2, valueOf, italic);
                // The Handler binds to the calling thread's Looper, so retrieved typefaces are
                // delivered on that thread. On a thread without a Looper this throws, and the
                // catch below reports null.
                Handler handler = new Handler();
                // The request goes to the Google Play services font provider and is checked
                // against the certificate array resource.
                FontsContractCompat.requestFont(context, new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", buildQuery, so.plotline.insights.R.array.com_google_android_gms_fonts_certs), new HandlerFontCallback(handler, fontCallback), handler);
            } catch (Exception e5) {
                e5.printStackTrace();
                fontCallback.onFontLoaded(null);
            }
        }
    }

    public interface FontCallback {
        void onFontLoaded(Typeface typeface);
    }

    /**
     * Downloads a font file from a URL in the background and reuses an earlier saved file when one
     * matches. After it finishes, the result is cached in the FontLoader map.
     */
    public static final class FontDownloadTask extends AsyncTask {

        public Context context;
        public FontCallback callback;
        public String url;

        /**
         * Upper bound on the files the trim step leaves in the cache folder before a download.
         */
        public int maxCachedFiles = 15;

        public FontDownloadTask(Context context, String str, FontCallback fontCallback) {
            this.context = context;
            this.url = str;
            this.callback = fontCallback;
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            try {
                URL url2 = new URL(this.url);
                // The pair's first and second strings serve as the file-name prefix and suffix.
                // Without a pair, nothing is loaded and null is returned.
                Pair<String, String> parseCacheKey = ViewUtils.parseCacheKey(this.url);
                if (parseCacheKey != null) {
                    String str = (String) parseCacheKey.first;
                    String str2 = (String) parseCacheKey.second;
                    File file = new File(this.context.getCacheDir(), "fonts");
                    if (!file.exists() && !file.mkdirs()) {
                        Logger.log("Failed to create font directory");
                    }
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Number of fonts in cache ");
                        sb.append(listFiles.length);
                        Logger.log(sb.toString());
                        for (File file2 : listFiles) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("Font Name ");
                            sb2.append(file2.getName());
                            Logger.log(sb2.toString());
                            // Temp files are named prefix + random part + suffix, so matching both
                            // ends finds an earlier download for the same key. If that file cannot
                            // be read, the scan moves on to the next one.
                            if (file2.isFile() && file2.getName().startsWith(str) && file2.getName().endsWith(str2)) {
                                Logger.log("Font File Exists in Cache");
                                try {
                                    return Typeface.createFromFile(file2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Logger.log("Font Downloading");
                    if (listFiles != null) {
                        try {
                            // Trim the cache directory to maxCachedFiles entries, sorted by modification time
                            if (listFiles.length > this.maxCachedFiles) {
                                // The sort is ascending by modification time, so with 18 files the
                                // three at positions 15 to 17 of the sorted array are deleted.
                                Arrays.sort(listFiles, new LastModifiedComparator());
                                for (File file3 : Arrays.copyOfRange(listFiles, this.maxCachedFiles, listFiles.length)) {
                                    Logger.log("Deleting File");
                                    if (!file3.delete()) {
                                        StringBuilder sb3 = new StringBuilder();
                                        sb3.append("Error Removing File:");
                                        sb3.append(file3.getPath());
                                        Logger.log(sb3.toString());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!(str2 == null || str == null || str.isEmpty())) {
                        // createTempFile needs a prefix of at least three characters and throws
                        // otherwise, which the outer catch turns into null.
                        File createTempFile = File.createTempFile(str, str2, file);
                        FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                        // Copies in 1 KB chunks until read returns -1, then closes both streams
                        // and builds the Typeface from the saved file.
                        byte[] bArr = new byte[1024];
                        InputStream bufferedInputStream = new BufferedInputStream(url2.openStream());
                        while (true) {
                            InputStream inputStream2 = bufferedInputStream;
                            int read = inputStream2.read(bArr);
                            int i = read;
                            if (read != -1) {
                                fileOutputStream.write(bArr, 0, i);
                                bufferedInputStream = inputStream2;
                            } else {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                inputStream2.close();
                                return Typeface.createFromFile(createTempFile);
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                // Any failure, such as a malformed URL or a network error, ends with null.
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            // Runs on the main thread after doInBackground. The URL is cached even when the result
            // is null.
            Typeface typeface = (Typeface) obj;
            super.onPostExecute(typeface);
            FontLoader.getInstance().cache.put(this.url, typeface);
            FontCallback fontCallback = this.callback;
            if (fontCallback != null) {
                fontCallback.onFontLoaded(typeface);
            }
        }
    }
}
