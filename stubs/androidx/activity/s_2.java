/*
 * Stand-in for AndroidX Activity's fully-drawn reporter under the name the app's build gave it (the
 * pinned activity 1.2.4 has none): the posted report, made once no reporter is still waiting.
 */
package androidx.activity;

public class s_2 {
    public int reporterCount;
    public boolean reportedFullyDrawn;

    public static void a(s_2 reporter) {
        // Only this flag is set here, while AndroidX's FullyDrawnReporter also calls the
        // activity's reportFullyDrawn and runs its registered callbacks.
        if (reporter.reporterCount == 0) reporter.reportedFullyDrawn = true;
    }
}
