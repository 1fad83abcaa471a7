/*
 * Launches MainActivity through Robolectric with a MAIN/LAUNCHER intent, as a launcher would, and
 * checks that it comes up with a Flutter engine and the app's MainApplication. It also checks that
 * both plugin channels are registered on that engine's Dart executor.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import io.flutter.embedding.engine.FlutterEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start command's path: MainActivity from the launcher intent, its engine and messenger. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsMainActivityWithItsEngine() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("app.main", MainActivity.class.getName());
        // setup() drives create, start, post-create and resume, so the engine and plugins exist
        // before the checks run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        FlutterEngine engine = activity.getFlutterEngine();
        assertNotNull(engine);
        assertTrue(activity.getApplication() instanceof MainApplication);

        // The KYC plugin is registered on the engine and answers Dart through its messenger.
        assertTrue(engine.getDartExecutor().hasPlatformHandler("hyperSnapSDK_flutter"));
        // false is the plugin's reply when no initialize call has been made yet.
        assertEquals(false, engine.getDartExecutor().dartInvoke("hyperSnapSDK_flutter", "isInitialised", null));
        // So is the in-app SDK's plugin.
        assertTrue(engine.getDartExecutor().hasPlatformHandler("plotline"));

        // Run with -Dstart.print=true to print the started window's view tree.
        if (Boolean.getBoolean("start.print")) {
            System.out.println(ViewTree.dump(activity.getWindow().getDecorView()));
        }
    }
}
