/*
 * Stand-in for ExoPlayer's analytics collector as the app's shrunk build named it (O4.E_2): the
 * latest event time per event flag, and the body that reports one finished listener iteration
 * as a single onEvents call.
 */
package O4;

import android.util.SparseArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.FlagSet;

public class E_2 {
  public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();

  public static void u0(E_2 collector, Player player, AnalyticsListener listener, FlagSet flags) {
    listener.onEvents(player, new AnalyticsListener.Events(flags, collector.eventTimes));
  }
}
