/*
 * Stand-in for the camera Flutter plugin's Pigeon host API (not served) under the name the app's
 * build gave it: the handlers that run a call and answer Dart.
 */
package io.flutter.plugins.camera;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;

public final class CameraMessages {
  private CameraMessages() {}

  public interface Handler {
    void resumePreview();

    Object takePicture();

    /** Resumes the preview and answers with no value. */
    static void runAndReply(Handler api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        api.resumePreview();
        return null;
      });
    }

    /** Takes a picture and answers with its path. */
    static void callAndReply(Handler api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.takePicture());
    }
  }
}
