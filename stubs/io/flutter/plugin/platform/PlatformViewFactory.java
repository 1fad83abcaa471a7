/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

/** Makes platform views of one view type. */
public abstract class PlatformViewFactory {
  private final MessageCodec<Object> createArgsCodec;

  /** createArgsCodec decodes the creation parameters Dart sends; it may be null. */
  public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  public abstract PlatformView create(Context context, int viewId, Object args);

  public final MessageCodec<Object> getCreateArgsCodec() {
    return createArgsCodec;
  }
}
