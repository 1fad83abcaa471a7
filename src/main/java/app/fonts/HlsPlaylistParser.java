/*
 * Fetches an HLS master playlist over HTTP and lists the width and height of each variant it
 * declares. parseVariants reads the response line by line and passes each line carrying
 * RESOLUTION= to parseResolution, which slices out the value and splits it into two integers.
 * Lines whose resolution can't be parsed are skipped. A null URL yields an empty list without any
 * request.
 */
package app.fonts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class HlsPlaylistParser {

    public static final class Variant {
        public final int height;
        public final int width;

        public Variant(int i, int i2) {
            this.width = i;
            this.height = i2;
        }
    }

    public static int[] parseResolution(String str) {
        try {
            // The value starts 11 characters after the start of the attribute name and runs to the
            // next comma or the line end. For BANDWIDTH=800000,RESOLUTION=1280x720,CODECS=x the
            // slice is 1280x720, which splits to {1280, 720}.
            int indexOf = str.indexOf("RESOLUTION=") + 11;
            int indexOf2 = str.indexOf(",", indexOf);
            if (indexOf2 == -1) {
                indexOf2 = str.length();
            }
            String[] split = str.substring(indexOf, indexOf2).split("[:x]");
            return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Variant> parseVariants(String str) throws IOException {

        ArrayList<Variant> arrayList = new ArrayList<>();

        if (str == null) {
            return arrayList;
        }

        BufferedReader bufferedReader = null;
        HttpURLConnection httpURLConnection = null;

        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Connecting and reading each give up after five seconds by throwing to the caller.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);

            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

            while (true) {
                String readLine = bufferedReader.readLine();

                if (readLine == null) {
                    break;
                }

                // The bandwidth value is parsed but not used
                if (readLine.contains("BANDWIDTH=")) {
                    try {
                        int indexOf = readLine.indexOf("BANDWIDTH=") + 10;
                        int indexOf2 = readLine.indexOf(",", indexOf);
                        Integer.parseInt(readLine.substring(indexOf, indexOf2 == -1 ? readLine.length() : indexOf2));
                    } catch (Exception unused) {
                    }
                }

                if (readLine.contains("RESOLUTION=")) {
                    int[] parseResolution = parseResolution(readLine);
                    if (parseResolution != null) {
                        arrayList.add(new Variant(parseResolution[0], parseResolution[1]));
                    }
                }
            }

        } catch (Throwable th) {
            // On any error both resources are released before rethrowing; the normal path closes
            // them after the loop.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }

        bufferedReader.close();
        httpURLConnection.disconnect();

        return arrayList;
    }

}
