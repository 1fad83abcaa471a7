/*
 * Stand-in for a library's task runner under the name the app's build gave it (origin not told by
 * the build): a job is handed its outcome once, on the thread the runnable is posted to.
 */
package tasks;

import outcomes.Outcome;

public final class TaskRunner {
  public static final class Job {
    public Outcome outcome;

    public static void deliver(Job job, Outcome outcome) {
      if (job.outcome == null) {
        job.outcome = outcome;
      }
    }
  }
}
