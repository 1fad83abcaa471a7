/*
 * Parses a vibration description: a timing pattern, amplitudes for each segment and a repeat flag.
 * The settings become enabled once a pattern or amplitude key is present and parsing gets that
 * far.
 */
package app.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HapticSettings {
    public boolean repeat;
    public boolean enabled;
    public long[]  pattern;
    public int[]   amplitude;

    public HapticSettings() {
        // Defaults are three zero timings and three zero amplitudes, with haptics disabled.
        pattern   = new long[]{0, 0, 0};
        amplitude = new int[]{0, 0, 0};
        repeat = false;
        enabled = false;
    }

    public HapticSettings(JSONObject settings) {
        pattern   = new long[]{0, 0, 0};
        amplitude = new int[]{0, 0, 0};
        repeat = false;
        enabled = false;

        try {
            if (settings.has("pattern")) {
                JSONArray timings = settings.getJSONArray("pattern");
                pattern = new long[timings.length()];
                for (int i = 0; i < timings.length(); i++) {
                    pattern[i] = timings.getLong(i);
                }
            }

            // Amplitudes arrive as fractions and are scaled to 0..255.
            if (settings.has("amplitude")) {
                JSONArray amp = settings.getJSONArray("amplitude");
                amplitude = new int[amp.length()];
                for (int i = 0; i < amp.length(); i++) {
                    // Example: 0.5 becomes (int) 127.5 = 127, and 1.0 becomes 255.
                    amplitude[i] = (int)(amp.getDouble(i) * 255);
                }
            }

            if (settings.has("repeat")) {
                repeat = settings.getBoolean("repeat");
            }

            // A JSON error before this line leaves enabled false, while arrays already parsed are
            // kept.
            if (settings.has("pattern") || settings.has("amplitude")) {
                enabled = true;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }


}
