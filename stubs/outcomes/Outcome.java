/*
 * Stand-in for a library's task result under the name the app's build gave it (origin not told by
 * the build): a finished task's value or error.
 */
package outcomes;

public final class Outcome {
  public final Object value;
  public final Throwable error;

  public Outcome(Object value, Throwable error) {
    this.value = value;
    this.error = error;
  }
}
