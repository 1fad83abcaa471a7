/*
 * Checks that a MaterialSwitch built in a MaterialComponents theme starts unchecked and that each
 * click flips its checked state.
 */
package switches;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialSwitchTest {
    @Test
    public void clickTogglesCheckedState() {
        // The wrapper gives the view a MaterialComponents theme, and the null attribute set leaves
        // it at its defaults.
        MaterialSwitch materialSwitch = new MaterialSwitch(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light), null);
        assertFalse(materialSwitch.isChecked());
        materialSwitch.performClick();
        assertTrue(materialSwitch.isChecked());
        materialSwitch.performClick();
        assertFalse(materialSwitch.isChecked());
    }
}
