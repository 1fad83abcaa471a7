/*
 * Keeps a lazily created singleton that holds the default element accessor and the default
 * screenshot capturer. It also provides the dialog lookup that collectElements and
 * captureScreenshot use to switch from the activity's content to a dialog. findNativeDialog
 * searches only in NATIVE render mode. It walks CoreManager's fragments in order and returns the
 * first DialogFragment found depth-first whose view is a ViewGroup. Any exception during the
 * search is logged and treated as no dialog.
 */
package app.mediapreview;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.campaign.trigger.CoreManager;

import java.util.List;

/**
 * Holds the element accessor and screenshot capturer, and finds the visible
 * dialog fragment of a native screen.
 */
public final class ElementInspector {
    public static ElementInspector instance;

    public ElementAccessor elementAccessor;
    public ScreenshotCapturer screenshotCapturer;

    public ElementInspector() {
        elementAccessor = new ElementAccessorImpl();
        screenshotCapturer = new ScreenshotCapturerImpl();
    }

    public static DialogFragment findNativeDialog() {
        try {
            if (CoreManager.getInstance().renderMode != null && CoreManager.getInstance().renderMode.equals("NATIVE")) {
                List<Fragment> dialogFragmentList = CoreManager.getInstance().getFragments();
                for (Fragment dialogFragment : dialogFragmentList) {
                    DialogFragment dialog = findDialog(dialogFragment);
                    if (dialog != null && dialog.getView() instanceof ViewGroup) {
                        return dialog;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null; // No dialog found
    }

    /**
     * The search is depth-first. A fragment that is hidden or has no view ends the search of its
     * whole subtree, and a DialogFragment is returned before its own children are examined.
     */
    public static DialogFragment findDialog(Fragment fragment) {
        if (fragment == null || !fragment.isVisible() || fragment.getView() == null)
            return null;

        if (fragment instanceof DialogFragment) {
            return (DialogFragment) fragment;
        }
        if (fragment.getChildFragmentManager() == null) {
            return null;
        }
        for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
            DialogFragment dialog = findDialog(childFragment);
            if (dialog != null) {
                return dialog;
            }
        }

        return null;
    }

    public static ElementInspector getInstance() {
        // Creation is not synchronized, so the first calls should come from one thread if there is
        // to be a single instance.
        if (instance == null) {
            instance = new ElementInspector();
        }
        return instance;
    }
}
