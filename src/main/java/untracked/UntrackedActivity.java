package untracked;

/** Marks an activity the in-app SDK does not track (no screen, no pause report, no overlay). */
public interface UntrackedActivity {
}
