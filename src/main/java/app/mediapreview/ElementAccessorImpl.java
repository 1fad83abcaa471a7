/*
 * Finds, clicks and filters on-screen Views for flow steps, and turns the visible ones into JSON.
 * findView, performClick and filterVisibleElements all look Views up through
 * ActionDisplayManager.getElementInActivity with a fragment ID, an element ID and an anchor.
 * collectElements walks the content view, or the view of a visible native dialog fragment when
 * ElementInspector.findNativeDialog returns one, and builds a JSONArray of IDs, fragment names and
 * window positions. These methods read shared CoreManager state (render mode, current screen,
 * cached values) and call SharedCache.init() before passing a result on.
 */
package app.mediapreview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.WidgetView;
import app.data.ActionResult;
import app.data.ElementSelector;
import app.engine.ScreenshotTask;
import app.fonts.SharedCache;
import app.fonts.ViewFinder;
import app.logging.Logger;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Default implementation of {@link ElementAccessor}.
 */
public final class ElementAccessorImpl implements ElementAccessor {

    @Override
    public View findView(final Activity activity, String clientFragmentId, String id, ElementSelector anchor) {
        return ActionDisplayManager.getElementInActivity(activity, clientFragmentId, id, anchor);
    }

    @Override
    public void performClick(final Activity activity, String clientFragmentId, String id, ElementSelector anchor, ActionCallback callback) {
        // The click and the callback are posted to the element's message queue. performClick
        // therefore returns before the click runs, and the result arrives later on the thread that
        // owns the view.
        View element = ActionDisplayManager.getElementInActivity(activity, clientFragmentId, id, anchor);
        if (element != null) {
            element.post(() -> {
                // A failing click is only logged, and the callback still receives the element's
                // window rectangle.
                try {
                    element.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onActionResult(new ActionResult(ViewUtils.getViewRectInWindow(element)));
            });
        } else {
            // a cached element pending on the current screen cannot be handled here
            if (CoreManager.getInstance().cachedValues.containsKey(new Pair<>(CoreManager.getInstance().currentScreen, id))
                    && CoreManager.getInstance().cachedValues.get(new Pair<>(CoreManager.getInstance().currentScreen, id)) != null) {
                throw new NullPointerException();
            }

            // When no View matches, SharedCache is reset and the callback receives null instead of
            // an ActionResult, so callers must handle null.
            SharedCache.init();
            callback.onActionResult(null);
        }
    }

    @Override
    public void filterVisibleElements(final Activity activity, List<FlowInfo> flows, ElementListCallback callback) {
        List<FlowInfo> visibleFlows = new ArrayList<>();

        // An empty input list returns at once: the callback gets a new empty list and
        // SharedCache.init() is not called.
        if (flows.size() == 0) {
            callback.onElementsFiltered(visibleFlows);
            return;
        }

        // Flows are checked in input order, and the output keeps that order. A flow is kept only
        // if its View exists, is visible to the user, passes the margin filter when one is set,
        // and has non-zero width and height.
        for (FlowInfo flow : flows) {
            String clientFragmentId = flow.clientFragmentId;
            String elementID = flow.clientElementId;
            JSONArray margin = flow.marginFilter;

            ElementSelector anchorElement = flow.anchor;

            boolean isElementVisible = false;

            View element = ActionDisplayManager.getElementInActivity(activity, clientFragmentId, elementID, anchorElement);
            // A missing View leaves isElementVisible false, so the flow is dropped.
            if (element == null) {
                // a cached element pending on the current screen cannot be handled here
                if (CoreManager.getInstance().cachedValues.containsKey(new Pair<>(CoreManager.getInstance().currentScreen, elementID))
                        && CoreManager.getInstance().cachedValues.get(new Pair<>(CoreManager.getInstance().currentScreen, elementID)) != null) {
                    throw new NullPointerException();
                }

            } else {
                try {
                    // Visibility is read from an accessibility node that the View fills in. The
                    // node comes from a pool and is recycled as soon as the flag has been read.
                    AccessibilityNodeInfo elementNode = AccessibilityNodeInfo.obtain();
                    element.onInitializeAccessibilityNodeInfo(elementNode);
                    isElementVisible = elementNode.isVisibleToUser();
                    elementNode.recycle();
                    Logger.log("Element Visibility for elementID " + elementID + " is " + isElementVisible);

                    // The margin check runs only for Views that are already visible and only when
                    // the flow has a marginFilter. ViewUtils.isRectVisible makes the decision from
                    // the activity, the window rectangle and that JSON array.
                    if (isElementVisible && margin != null) {
                        ViewUtils.getViewRectOnScreen(element);
                        RectF elementRectInWindow = ViewUtils.getViewRectInWindow(element);
                        RectF resultRect = new RectF(elementRectInWindow);
                        resultRect.set(
                                resultRect.left - ViewUtils.dpToPx(0),
                                resultRect.top + ViewUtils.dpToPx(0),
                                resultRect.right - ViewUtils.dpToPx(0),
                                resultRect.bottom + ViewUtils.dpToPx(0)
                        );

                        if (!ViewUtils.isRectVisible(activity, resultRect, margin)) {
                            Logger.log("Element going out of screen with elementID " + elementID);
                            isElementVisible = false;
                        }
                    }

                    // Zero-size Views count as hidden even when the other checks pass; for
                    // example, a view 0 wide and 120 high is dropped.
                    isElementVisible = (isElementVisible
                            && element.getWidth() != 0 && element.getHeight() != 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (isElementVisible) {
                visibleFlows.add(flow);
            }
        }

        SharedCache.init();

        callback.onElementsFiltered(visibleFlows);
    }

    @Override
    public void collectElements(final Activity activity, ElementsCallback callback) {
        // By default the activity's content view is the root of the walk; a visible native
        // dialog's view replaces it below.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);

        int navigationBarHeight = 0;

        DialogFragment dialog = ElementInspector.findNativeDialog();

        if (dialog != null) {
            container = (ViewGroup) dialog.getView();

            Resources resources = activity.getResources();

            // getIdentifier returns 0 when the platform defines no such dimension, and
            // navigationBarHeight then stays 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // In pixels, like the window coordinates. This value is added to every element's
                // y.
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }

        }

        JSONArray elementsArray = new JSONArray();
        ArrayList<Pair<String, RectF>> capturedRects = new ArrayList<>();
        boolean overlappingFragment = false;
        // When isOptedOutOfPush is set, fragment rectangles are captured once, before the walk.
        // Each visible element is then checked against them with ViewFinder.isOverlappingFragment.
        if (CoreManager.getInstance().isOptedOutOfPush) capturedRects.addAll(ViewFinder.captureFragmentRects());
        // ScreenshotTask.collectViews flattens each direct child of the root into a list, and each
        // View in that list is considered.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            ArrayList<View> allChildren = ScreenshotTask.collectViews(child);
            for (int j = 0; j < allChildren.size(); j++) {
                View viewElement = allChildren.get(j);
                String elementID = null;
                if (viewElement != null) {
                    // The element ID is chosen in this order. In REACT_NATIVE mode it is a String
                    // tag, else ViewFinder.getNativeId. In other modes it is a String tag, then
                    // the resource entry name of a set ID, then "CD_" plus the content description
                    // for a TabView. For example, a TabView with no tag or ID whose description is
                    // "Home" gets "CD_Home".
                    if (CoreManager.getInstance().renderMode != null && CoreManager.getInstance().renderMode.equals("REACT_NATIVE")) {
                        elementID = viewElement.getTag() != null && viewElement.getTag() instanceof String
                                ? viewElement.getTag().toString()
                                : ViewFinder.getNativeId(viewElement);
                    } else if (viewElement.getTag() != null && viewElement.getTag() instanceof String) {
                        elementID = viewElement.getTag().toString();
                    } else {
                        // -1 is View.NO_ID. getResourceEntryName throws for IDs that are not
                        // resources, such as generated ones, and elementID then stays null.
                        if (viewElement.getId() != -1) {
                            try {
                                elementID = viewElement.getResources().getResourceEntryName(viewElement.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (elementID == null && viewElement instanceof TabLayout.TabView && viewElement.getContentDescription() != null) {
                            elementID = "CD_" + viewElement.getContentDescription().toString();
                        }
                    }
                }

                // Views that end up with no ID are not reported.
                if(elementID != null) {
                    int[] location = new int[2];
                    viewElement.getLocationInWindow(location);
                    JSONObject elementObject = new JSONObject();
                    String clientFragId;
                    boolean isNativeRender;
                    try {
                        // IDs that contain this marker are skipped. renderMode is read inside the
                        // try, so a null render mode skips this View through the catch and does
                        // not stop the walk.
                        if(elementID.contains("plotlinefloatingbutton")) {
                            continue;
                        }
                        clientFragId = "";
                        isNativeRender = CoreManager.getInstance().renderMode.equals("NATIVE");
                    } catch (Exception e) {
                        continue;
                    }
                    // With NATIVE rendering and no dialog, the fragment name comes from a visible
                    // fragment whose view resolves elementID to this exact View; a NavHostFragment
                    // is first replaced by its primary navigation fragment. If several fragments
                    // match, the last one in the list wins. In NATIVE mode with a dialog, the
                    // dialog's class name is used; in every other mode the name stays "".
                    if(isNativeRender && dialog == null) {
                        try {
                            List<Fragment> fragmentList = ViewFinder.getAllFragments();
                            for (Fragment fragment : fragmentList) {
                                if (fragment instanceof NavHostFragment) {
                                    fragment = ((NavHostFragment) fragment).getChildFragmentManager().getPrimaryNavigationFragment();
                                }
                                if (fragment != null && fragment.isVisible() && fragment.getView() != null) {
                                    if (ViewFinder.findElementById(activity, fragment.getView(), elementID) != null && ViewFinder.findElementById(activity, fragment.getView(), elementID) == viewElement) clientFragId = fragment.getClass().getSimpleName();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            if(CoreManager.getInstance().renderMode.equals("NATIVE") && dialog != null) clientFragId = dialog.getClass().getSimpleName();
                        } catch (Exception e) {
                            continue;
                        }
                    }

                    try {
                        elementObject.put("clientElementId", elementID.toString());
                        elementObject.put("clientFragmentId", clientFragId);
                        if (viewElement instanceof WidgetView) {
                            elementObject.put("isWidget", true);
                        } else {
                            elementObject.put("isWidget", false);
                        }
                        JSONObject positionObject = new JSONObject();
                        positionObject.put("x", location[0]);
                        // Positions are window coordinates, and y is shifted by
                        // navigationBarHeight, which can be non-zero only when a dialog is the
                        // root. For example, a view at y=300 with a 48-pixel bar is reported at
                        // y=348.
                        positionObject.put("y", location[1]+ navigationBarHeight);
                        positionObject.put("width", viewElement.getWidth());
                        positionObject.put("height", viewElement.getHeight());

                        elementObject.put("position", positionObject);
                    // The object is built first but is added only if the View has non-zero size,
                    // is visible to the user and, when isOptedOutOfPush is set, does not overlap a
                    // captured fragment rectangle.
                    if (viewElement.getHeight() != 0 && viewElement.getWidth() != 0) {
                        AccessibilityNodeInfo elementNode = AccessibilityNodeInfo.obtain();
                        viewElement.onInitializeAccessibilityNodeInfo(elementNode);
                        if (elementNode.isVisibleToUser()) {
                            elementNode.recycle();
                            if (CoreManager.getInstance().isOptedOutOfPush) {
                                Logger.log("[Overlapping Fragment] Is Overlapping Fragment " + elementID + ", " + clientFragId);
                                overlappingFragment = ViewFinder.isOverlappingFragment(viewElement, clientFragId, capturedRects);
                                if(overlappingFragment) {
                                    continue;
                                }
                            }
                            elementsArray.put(elementObject);
                        }

                    }
                    } catch (Exception e) {

                    }
                }
            }

        }
        SharedCache.init();

        boolean pendingOnScreen = false;
        // The scan looks for a non-null cached value whose Pair key has the current screen as its
        // first item. A key of another type makes the cast throw, and that exception is only
        // logged.
        try {
            HashMap<?, ?> cachedValues = CoreManager.getInstance().cachedValues;
            for (Object key : cachedValues.keySet()) {
                Pair<?, ?> screenElementPair = (Pair<?, ?>) key;
                if (cachedValues.get(screenElementPair) != null) {
                    if (!screenElementPair.first.equals(CoreManager.getInstance().currentScreen)) {
                        continue;
                    }
                    ViewUtils.isRectVisible(activity, null, null);
                    pendingOnScreen = true;
                    break;
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // a cached element pending on the current screen cannot be collected here
        if (pendingOnScreen) {
            throw new NullPointerException();
        }
        // The array holds, in traversal order, only the elements that passed every check.
        callback.onElementsReady(elementsArray);
    }

}
