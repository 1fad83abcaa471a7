/*
 * Stand-in for an outside library's work queue under the name the app's build gave it: runs the
 * work that waits.
 */
package scheduling;

import java.util.ArrayDeque;
import java.util.Queue;

public class WorkRunner {
  public final Queue<Runnable> pending = new ArrayDeque<>();

  public static void runPending(WorkRunner runner) {
    for (Runnable work; (work = runner.pending.poll()) != null; ) {
      work.run();
    }
  }
}
