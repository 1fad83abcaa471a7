/*
 * Stand-in for the image_picker Flutter plugin's Pigeon API (not served) as the app's shrunk
 * build named it: the host API and the handler that answers Dart's call with its result.
 */
package io.flutter.plugins.imagepicker;

import io.flutter.plugin.common.BasicMessageChannel;
import java.util.Collections;
import java.util.List;

public final class o_2 {
  private o_2() {}

  public interface f_2 {
    /** The paths of the images picked, at most limit of them. */
        List<String> pickImages(long limit);

    /** The paths of the lost images that the previous activity picked. */
    List<String> retrieveLostResults();

    static void b(f_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      Object wrapped;
      try {
        wrapped = Collections.singletonList(api.retrieveLostResults());
      } catch (Throwable e) {
        wrapped = com.google.android.exoplayer2.ui.f_2.b(e);
      }
      reply.reply(wrapped);
    }
static void d(f_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      Object wrapped;
      try {
        Number limit = (Number) ((List<?>) message).get(0);
        wrapped = Collections.singletonList(api.pickImages(limit.longValue()));
      } catch (Throwable e) {
        wrapped = com.google.android.exoplayer2.ui.f_2.b(e);
      }
      reply.reply(wrapped);
    }
  }
}
