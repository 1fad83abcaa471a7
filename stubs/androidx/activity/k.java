/*
 * Stand-in for AndroidX Activity's component activity under the name the app's build gave it (the
 * pinned activity 1.2.4 has no such class): its back-press fallback, run once nothing else handles back.
 */
package androidx.activity;

public class k {
    public Runnable onBackPressedFallback;

    public static void H(k activity) {
        if (activity.onBackPressedFallback != null) activity.onBackPressedFallback.run();
    }
}
