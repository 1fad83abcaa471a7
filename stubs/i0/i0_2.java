/*
 * Stand-in for Media3's analytics collector as the app's shrunk build named it (i0.i0_2): the
 * latest event time per event flag, and the body that reports one finished listener iteration
 * as a single onEvents call.
 */
package i0;

import android.util.SparseArray;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public class i0_2 {
  public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();

  public static void g0(i0_2 collector, Player player, AnalyticsListener listener, FlagSet flags) {
    listener.onEvents(player, new AnalyticsListener.Events(flags, collector.eventTimes));
  }
}
