/*
 * Stand-in for the Flutter embedding (Dart is not here). Nothing renders Flutter content, so
 * the "rendered frame" is a drawing of the host view, which holds the platform views.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Gives a picture of what the engine shows. */
public class FlutterRenderer {
  private View host;

  /** Called by the engine when it is shown in (or removed from) a view. */
  public void setHostView(View host) {
    // Flutter's renderer has no such method; its getBitmap takes the frame from the engine's
    // surface rather than drawing a view.
    this.host = host;
  }

  /**
   * The host view drawn into an ARGB_8888 bitmap of its size; a transparent 1x1 bitmap when no
   * view is attached or it has no size yet.
   */
  public Bitmap getBitmap() {
    View view = host;
    if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
      return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
