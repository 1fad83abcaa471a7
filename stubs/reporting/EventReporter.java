/*
 * Stand-in for a library's event reporter under the name the app's build gave it (origin not told
 * by the build): keeps the events reported to it, in order.
 */
package reporting;

import java.util.ArrayList;
import java.util.List;

public class EventReporter {
  public final List<String> reported = new ArrayList<>();

  public static void report(EventReporter reporter, String event) {
    reporter.reported.add(event);
  }
}
