/*
 * Stand-in for an outside library's error fallback, under the name the app's build gave it (the
 * names do not tell which library): an event stream's error mapper asks it for the value that
 * stands for a failure.
 */
package recovery;

public interface ErrorRecovery {
  Object fallback(Throwable error);

  static Object recover(ErrorRecovery recovery, Throwable error) {
    return recovery.fallback(error);
  }
}
