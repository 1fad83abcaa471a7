/*
 * Stand-in for the vendor KYC SDK's face-capture screen (the SDK is not served): the delayed step
 * the app's build posts for it closes the screen once capture is done.
 */
package co.belrabex.hypersnapsdk.activities;

import android.app.Activity;

public class HVFaceActivity extends Activity {
    public boolean captureDone;

    public static void Z(HVFaceActivity activity) {
        if (activity.captureDone) activity.finish();
    }
}
