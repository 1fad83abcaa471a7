/*
 * Checks the auto-start prompt on a device whose brand the manager acts on: it shows a dialog, and
 * its positive button starts a settings activity. The test sets the brand, installs a security app
 * package, and registers only a settings intent, so the button has one screen it can start.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.autostart.AutoStartManager;

/** The auto-start prompt on a maker's device that stops apps from starting by themselves. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    @Test
    public void dialogShowsAndItsButtonOpensTheMakersSettings() {
        // Set before the manager is used, so it sees this brand.
        ShadowBuild.setBrand("Nokia");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo security = new PackageInfo();
        security.packageName = "com.oneplus.security";
        shadowOf(activity.getPackageManager()).installPackage(security);
        // The security app has no chain-launch screen here: the button falls back to the settings action.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that no activity resolves can't be started, so only
        // intents given a ResolveInfo like this one can start.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.BackgroundOptimize";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.settings.action.BACKGROUND_OPTIMIZE"), settings);

        AutoStartManager.getInstance(activity).checkAutoStart();
        // The manager exposes the shown dialog through a static field.
        AlertDialog dialog = AutoStartManager.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Need Permission", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent's action shows the fallback settings screen was chosen.
        assertEquals("com.android.settings.action.BACKGROUND_OPTIMIZE", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
