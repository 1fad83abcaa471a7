/*
 * Stand-in for the Flutter embedding (Dart is not here). The activity shows no Flutter
 * content: its content view is a plain FrameLayout that hosts the platform views.
 */
package io.flutter.embedding.android;

import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Flutter's activity for hosts that need a FragmentActivity (the in-app SDK's story dialog does).
 * Creates a FlutterEngine in onCreate, lets configureFlutterEngine add plugins, then attaches
 * the engine to this activity; onDestroy detaches and destroys it.
 */
public class FlutterFragmentActivity extends FragmentActivity {
  private FlutterEngine flutterEngine;
  private FrameLayout flutterHost;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterHost = new FrameLayout(this);
    setContentView(flutterHost);
    flutterEngine = new FlutterEngine(this);
    // configureFlutterEngine is empty here, so only a subclass adds plugins; Flutter's own
    // activity registers the generated plugins by default.
    configureFlutterEngine(flutterEngine);
    flutterEngine.attachToActivity(this, flutterHost);
  }

  /** Override to add plugins: flutterEngine.getPlugins().add(...). */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  protected void onDestroy() {
    if (flutterEngine != null) {
      flutterEngine.destroy();
      flutterEngine = null;
    }
    super.onDestroy();
  }
}
