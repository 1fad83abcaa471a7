/*
 * Starts the app in a Flutter activity, registering two plugins on the engine after the default
 * setup.
 */
package app.main;

import app.event.PlotlineFlutterPlugin;
import co.belrabex.hypersnapsdk.hypersnapsdk_flutter.HypersnapsdkFlutterPlugin;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** The app's launcher: a Flutter activity whose engine carries the project's plugins. */
public class MainActivity extends FlutterFragmentActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The superclass call runs first, which lets the default plugin registration happen before
        // the two added below.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new HypersnapsdkFlutterPlugin());
        flutterEngine.getPlugins().add(new PlotlineFlutterPlugin());
    }
}
