package app.fonts;

import app.callback.FailureCallback;
import app.data.ElementSelector;
import app.data.NamedItem;
import app.campaign.trigger.CoreManager;
import app.logging.Logger;
import app.mediapreview.ElementInspector;
import app.mediapreview.ViewUtils;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViewFinder {
    public static Integer nativeIdTag;

    public static GradientDrawable createCornerDrawable(int strokeDp, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(strokeColor);
        int corners = (int) ViewUtils.dpToPx(strokeDp);
        // The radii are pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top two corners are rounded. strokeDp is used as that radius in dp, and strokeColor is
        // the fill.
        gradientDrawable.setCornerRadii(new float[]{corners, corners, corners, corners, 0, 0, 0, 0});
        return gradientDrawable;
    }

    public static View findElementById(Activity activity, View rootView, String elementId) {
        if (rootView == null || activity == null || elementId == null) return null;
        Logger.debug("Finding Element Id: " + elementId + " in function findTargetView");
        try {
            if (CoreManager.getInstance().renderMode != null && CoreManager.getInstance().renderMode.equals("REACT_NATIVE")) {
                View view = rootView.findViewWithTag(elementId);
                Logger.debug("Found view with tag:" + view);
                // In REACT_NATIVE mode, a tag match is tried first and then the native id tag.
                // Resource ids and content descriptions are not searched.
                return view != null ? view : findViewByNativeId(rootView, elementId);
            } else {
                View view = rootView.findViewWithTag(elementId);
                if (view != null) return view;

                // Check for tab content description
                if (elementId.startsWith("CD_") && elementId.length() > 3) {
                    String textValue = elementId.substring(3);
                    ArrayList<View> matchingViews = new ArrayList<>();
                    rootView.findViewsWithText(matchingViews, textValue, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                    if (matchingViews.size() > 0) {
                        for (View tabView : matchingViews) {
                            if (tabView instanceof TabLayout.TabView) {
                                return tabView;
                            }
                        }
                    }
                }
                // getIdentifier returns 0 when no id resource has this name.
                return findVisibleViewById(rootView, activity.getResources().getIdentifier(elementId, "id", activity.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static View findElement(Activity activity, View rootView, String elementId, ElementSelector elementSelector) {
        // With a valid selector, a failed text search returns null and never falls back to id
        // lookup. The activity root is searched first, then a native dialog's view.
        if (ElementSelector.isValid(elementSelector)) {
            try {
                View bestLabelView = findViewByText(activity, rootView, elementSelector);
                if (bestLabelView == null) {
                    Fragment dialogFragment = ElementInspector.findNativeDialog();
                    if (dialogFragment != null) {
                        bestLabelView = findViewByText(activity, dialogFragment.getView(), elementSelector);
                    }
                }
                if (bestLabelView != null) {
                    View resultView = getAncestor(bestLabelView, elementSelector.depth);
                    if (resultView != null) {
                        // This returns the ancestor if it is visible to the user. Otherwise it
                        // returns the first visible descendant with the same id, or null.
                        return findVisibleViewById(resultView, resultView.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return findElementById(activity, rootView, elementId);
    }

    public static View findVisibleViewById(View root, int id) {
        // The search is depth-first pre-order, so the outermost visible match wins. A view counts
        // only if accessibility reports it visible to the user. If that check throws, the view is
        // treated as not visible and its children are still searched.
        if (root.getId() == id) {
            boolean isReallyVisible = false;
            try {
                final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
                root.onInitializeAccessibilityNodeInfo(node);
                isReallyVisible = node.isVisibleToUser();
                node.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isReallyVisible) {
                return root;
            }
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View result = findVisibleViewById(group.getChildAt(i), id);
                if (result != null) return result;
            }
        }
        return null;
    }

    public static View findViewByRegex(View root, ElementSelector elementSelector) {
        if (root == null) return null;

        if (root instanceof TextView) {
            String currentText = ((TextView) (root)).getText().toString();
            // The pattern is compiled per TextView and matched with find, so a partial match is
            // enough. The first TextView in depth-first order wins. An invalid pattern throws, and
            // findViewByText catches it and returns null.
            Pattern pattern = Pattern.compile(elementSelector.value);
            if (pattern.matcher(currentText).find()) {
                return root;
            }
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View result = findViewByRegex(child, elementSelector);
                if (result != null) return result;
            }
        }

        return null;
    }

    public static View findViewByNativeId(View root, String id) {
        String viewId = getNativeId(root);
        if (viewId != null && viewId.equals(id))
            return root;

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                View result = findViewByNativeId(child, id);
                if (result != null) return result;
            }
        }

        return null;
    }

    public static String generateRandomId() {
        StringBuilder result = new StringBuilder();
        Random rng = new Random();
        result.append("PL-");
        for (int i = 0; i < 12; ++i) {
            // This gives "PL-" plus 12 characters from a 36-symbol alphabet, with dashes before
            // positions 4 and 8, as in "PL-AB12-CD34-EF56", 17 characters in all.
            if (i > 0 && (i % 4) == 0) {
                result.append('-');
            }
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            result.append(chars.charAt(rng.nextInt(chars.length())));
        }
        return result.toString();
    }

    public static List<Fragment> getAllFragments() {
        // Without the opt-out flag, only the manager's top-level list is returned. With the flag
        // set, the list is flattened depth-first with children after each parent.
        if (!CoreManager.getInstance().isOptedOutOfPush) {
            return CoreManager.getInstance().getFragments();
        }

        List<Fragment> allFragments = new ArrayList<>();
        try {
            ArrayList<Fragment> fragments = CoreManager.getInstance().getFragments();
            for (Fragment currentFragment : fragments) {
                allFragments.add(currentFragment);
                List<Fragment> childFragments = getChildFragments(currentFragment);
                allFragments.addAll(childFragments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFragments;
    }

    public static List<Fragment> getChildFragments(Fragment parentFragment) {
        List<Fragment> allFragments = new ArrayList<>();
        // Only visible fragments with a view are descended. Their children are listed regardless
        // of visibility, but their grandchildren only if the child is visible.
        if (parentFragment != null && parentFragment.isVisible() && parentFragment.getView() != null) {
            FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
            if (childFragmentManager == null) {
                return new ArrayList<>();
            }
            List<Fragment> fragments = childFragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                allFragments.add(fragment);
                List<Fragment> childFragments = getChildFragments(fragment);
                allFragments.addAll(childFragments);
            }
        }
        return allFragments;
    }

    public static Set<String> collectNames(List<NamedItem> items) {
        Set<String> result = new HashSet<>();
        // A null list yields an empty set, and duplicate names collapse.
        if (items != null) {
            for (NamedItem item : items) {
                result.add(item.name);
            }
        }
        return result;
    }

    public static JSONObject filterLongValues(JSONObject originalProperties) {
        if (originalProperties == null) return null;
        try {
            JSONObject filteredProperties = new JSONObject();
            Iterator<String> keys = originalProperties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // A value whose string form is over 200 characters is dropped, so 201
                    // characters is removed and 200 is kept. A key whose getString throws is
                    // skipped while the others continue.
                    int size = originalProperties.getString(key).length();
                    if (size > 200) {
                        continue;
                    }
                    Object value = originalProperties.get(key);
                    filteredProperties.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return filteredProperties;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static void notifyFailures(String reason) {
        try {
            // Each queued callback fires once and then the queue is replaced. If a callback
            // throws, the loop stops before the reset, so the remaining callbacks stay queued.
            for (FailureCallback cb : CoreManager.getInstance().inAppQueue) {
                cb.onFailure();
            }
            CoreManager.getInstance().inAppQueue = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String eventName, JSONObject logPayload, JSONObject extra) {
        // The core tracker receives logPayload before the fields below are added. The caller's
        // object is then modified in place.
        CoreManager.trackEvent(eventName, logPayload);

        if (CoreManager.getInstance().dispatcher != null) {
            try {
                // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
                logPayload.put("timestamp", System.currentTimeMillis() / 1000);
                logPayload.put("userId", CoreManager.getInstance().userIdentity.userId);
                logPayload.put("deviceId", CoreManager.getInstance().userIdentity.deviceId);

                if (extra != null) {
                    Iterator<String> keys = extra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Extra keys overwrite same-named keys, including timestamp, userId and
                        // deviceId.
                        logPayload.put(key, extra.get(key));
                    }
                }

                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                // The send is posted to the main looper, so it always runs on the main thread. It
                // reads logPayload when it runs, so later changes by the caller are included.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.getInstance().dispatcher.dispatchEvent(eventName, logPayload);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static boolean isOverlappingFragment(View targetView, String targetFragmentName, List<Pair<String, RectF>> capturedFragments) {
        Logger.debug("[Overlapping Fragment] Checking for Overlapping Fragment for " + targetFragmentName);
        // A null fragment name always yields false.
        if (targetFragmentName != null) {
            final RectF targetRect = ViewUtils.getViewRectInWindow(targetView);
            // Scanning runs from the end, so the last captured fragment that intersects decides
            // the result and earlier ones are ignored. Fragments are named by simple class name,
            // so two instances of one class count as the same page.
            for (int i = capturedFragments.size() - 1; i >= 0; i--) {
                Pair<String, RectF> fragmentInfo = capturedFragments.get(i);
                if (RectF.intersects(targetRect, fragmentInfo.second)) {
                    boolean isSamePage = targetFragmentName.equals(fragmentInfo.first);
                    if (isSamePage) {
                        Logger.debug("[Overlapping Fragment] Same Fragment Found: " + fragmentInfo.first + " with position " + fragmentInfo.second);
                        return false;
                    } else {
                        Logger.debug("[Overlapping Fragment] Overlapping Fragment Found: " + fragmentInfo.first + " with position " + fragmentInfo.second);
                        return true;
                    }
                }
            }
        } else {
            Logger.debug("[Overlapping Fragment] View or fragmentId or fragmentRects is null");
        }
        return false;
    }

    public static View findViewByText(Activity activity, View rootView, ElementSelector elementSelector) {
        if (rootView != null && activity != null && ElementSelector.isValid(elementSelector)) {
            Logger.debug("Finding Element with Text Value: " + elementSelector.value + " in function findTargetView");
            try {
                View labelView = null;
                switch (elementSelector.matchType) {
                    case "CONTAINS":
                        ArrayList<View> labelViews = new ArrayList<>();
                        rootView.findViewsWithText(labelViews, elementSelector.value, View.FIND_VIEWS_WITH_TEXT);
                        if (labelViews.size() > 0) {
                            // CONTAINS takes the first view whose text contains the value,
                            // ignoring case.
                            labelView = labelViews.get(0);
                        }
                        break;
                    case "REGEX":
                        labelView = findViewByRegex(rootView, elementSelector);
                        break;
                    case "EQUALS":
                        ArrayList<View> equalLabelViews = new ArrayList<>();
                        rootView.findViewsWithText(equalLabelViews, elementSelector.value, View.FIND_VIEWS_WITH_TEXT);
                        for (View view : equalLabelViews) {
                            if (view instanceof TextView) {
                                String text = ((TextView) view).getText().toString();
                                // Candidates from findViewsWithText are filtered to
                                // case-insensitive whole-text equality. The loop does not break,
                                // so the last equal view wins.
                                if (Objects.equals(text.toLowerCase(), elementSelector.value.toLowerCase())) {
                                    labelView = view;
                                }
                            }
                        }
                        break;
                    // An unknown matchType yields null.
                    default:
                        break;
                }
                return labelView;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static View getAncestor(View view, int ancestorDepth) {
        // A depth of 0 returns the view itself and 2 returns its grandparent. The result is null
        // if the parent chain reaches a non-View parent first, or if depth is negative.
        if (view == null || ancestorDepth < 0) {
            return null;
        }

        if (ancestorDepth == 0) {
            return view;
        }
        try {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                return getAncestor((View) parent, ancestorDepth - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getNativeId(View view) {
        // The tag key is looked up once per process from the first view passed in and then cached.
        // If the lookup throws, 0 is stored and the lookup is not retried.
        if (nativeIdTag == null) {
            try {
                int identifier = view.getResources().getIdentifier("view_tag_native_id", "id", view.getContext().getPackageName());
                nativeIdTag = identifier;
                Logger.debug("Found RN Native ID: " + nativeIdTag);
            } catch (Exception e) {
                e.printStackTrace();
                nativeIdTag = 0;
            }
        }

        if (nativeIdTag != null) {
            Object tagValue = view.getTag(nativeIdTag);
            if (tagValue instanceof String) {
                return tagValue.toString();
            }
        }
        return null;
    }

    public static List<Pair<String, RectF>> captureFragmentRects() {
        List<Fragment> fragments = getAllFragments();
        List<Pair<String, RectF>> capturedFragments = new ArrayList<>();

        for (Fragment fragment : fragments) {
            try {
                if (fragment.isVisible() && (fragment.getView() != null & fragment.getView().getWindowToken() != null)) {
                    // The id is the fragment's simple class name and is not unique per instance.
                    String fragmentId = fragment.getClass().getSimpleName();
                    RectF rect = ViewUtils.getViewRectInWindow(fragment.getView());
                    capturedFragments.add(new Pair<>(fragmentId, rect));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (CoreManager.getInstance().isTestMode) {
            Logger.debug("[Overlapping Fragment] Fragments Captured: " + capturedFragments);
        }
        return capturedFragments;
    }

    public static List<String> toStringList(JSONArray arr) {
        List<String> list = new ArrayList<>();
        if (arr == null) return list;
        // An element whose getString throws is skipped, so the list can be shorter than the array.
        for (int i = 0; i < arr.length(); i++) {
            try {
                list.add(arr.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static Pair<Long, Long> endTiming(String screenName) {
        try {
            if (CoreManager.getInstance().screenTimings.containsKey(screenName)) {
                Pair<Long, Long> timing = CoreManager.getInstance().screenTimings.get(screenName);
                // A key present with a null value returns null and the entry stays.
                if (timing == null) {
                    return null;
                }
                final Long start = timing.first;
                final Long end = timing.second;
                final Long loadTime = System.currentTimeMillis() - start;
                final Long renderTime = end != null ? end - start : null;
                CoreManager.getInstance().screenTimings.remove(screenName);
                // The pair is (renderTime, loadTime). For a start of 1000, an end of 1300 and a
                // current time of 1800, it is (300, 800). renderTime is null if no end was
                // recorded. The entry is removed, so a second call returns null.
                return new Pair<>(renderTime, loadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Set<String> toStringSet(JSONArray jsonArray) {
        Set<String> result = new HashSet<>();
        if (jsonArray == null) {
            return result;
        }

        // Duplicates collapse, and an element whose getString throws is skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String item = jsonArray.getString(i);
                result.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void recordTimingEnd(String name) {
        try {
            // Only an existing entry is updated, and its end is overwritten with the current time
            // on every call.
            if (CoreManager.getInstance().screenTimings.containsKey(name)) {
                Pair<Long, Long> timing = CoreManager.getInstance().screenTimings.get(name);
                CoreManager.getInstance().screenTimings.put(name, new Pair<>(timing.first, System.currentTimeMillis()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int toSafeInt(double value) {
        // -1 maps to MATCH_PARENT and 0 to WRAP_CONTENT, and positive values are dp converted to
        // px. Any other negative, such as -2.5, also gives WRAP_CONTENT.
        if (value == -1) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (value == 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (value > 0) {
            return (int) ViewUtils.dpToPx((float) value);
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
