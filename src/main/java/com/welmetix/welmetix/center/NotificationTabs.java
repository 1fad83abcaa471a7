/*
 * Reads a tab configuration parcelled into the intent extras and splits a list of notifications
 * across up to three tabs. getTabInfo must run before the methods that read styleConfig, because
 * it is the only code that loads that field. distributeToTabs fills the per-tab lists by matching
 * each notification's tab keys against the tab types, and gathers unmatched items into a
 * deduplicated others list. assignTabLists then gives tabs typed all the full list, and tabs typed
 * other or others the gathered list. Last, getTabLists packs the non-null lists into a Bundle,
 * moving later lists forward to fill empty slots.
 */
package com.welmetix.welmetix.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

public final class NotificationTabs {
    private Bundle extras;
    private NVCenterStyleConfig styleConfig;
    /**
     * Records which item list getTabLists placed in each visible slot after closing gaps, so slot
     * two may hold the third tab's items.
     */
    private ArrayList tabOneShown = null;
    private ArrayList tabTwoShown = null;
    private ArrayList tabThreeShown = null;
    /**
     * Per-tab item lists, null until distributeToTabs adds an item or assignTabLists assigns a
     * list.
     */
    private ArrayList tabOneItems = null;
    private ArrayList tabTwoItems = null;
    private ArrayList tabThreeItems = null;

    /**
     * Items whose tab keys matched no specific tab. They are kept unique by nidValue and are
     * filled only when some tab type is other or others.
     */
    private ArrayList otherItems;

    /**
     * Without an intent, extras stays null, and getTabInfo then reports no data.
     */
    public NotificationTabs(Activity activity) {
        if (activity.getIntent() != null) {
            extras = activity.getIntent().getExtras();
        }
    }

    public NotificationTabs(Intent intent) {
        extras = intent.getExtras();
    }

    /**
     * A tab counts only when both its type and its value are non-empty. With tab1 and tab3
     * complete and tab2 missing its value, the result is isDataFound true and totalTabCount 2. An
     * exception while reading the extras leaves the defaults of false and 0.
     */
    public final JSONObject getTabInfo() {
        JSONObject tabInfo = new JSONObject();
        int tabsCount = 0;
        boolean dataFound = false;
        try {
            if (extras != null) {
                if (extras.containsKey("nv_center_tab_configs")) {
                    // The only place styleConfig is set; if the key is present but the config is
                    // null, isDataFound stays false.
                    styleConfig = extras.getParcelable("nv_center_tab_configs");
                    if (styleConfig != null) {
                        if ((styleConfig.tab1Type != null && !styleConfig.tab1Type.isEmpty() && styleConfig.tab1Value != null && !styleConfig.tab1Value.isEmpty()) ||
                                (styleConfig.tab2Type != null && !styleConfig.tab2Type.isEmpty() && styleConfig.tab2Value != null && !styleConfig.tab2Value.isEmpty()) ||
                                (styleConfig.tab3Type != null && !styleConfig.tab3Type.isEmpty() && styleConfig.tab3Value != null && !styleConfig.tab3Value.isEmpty())) {
                            dataFound = true;
                            // Calculate the tab count
                            if (styleConfig.tab1Type != null && !styleConfig.tab1Type.isEmpty() && styleConfig.tab1Value != null && !styleConfig.tab1Value.isEmpty()) {
                                tabsCount = 1;
                            }
                            if (styleConfig.tab2Type != null && !styleConfig.tab2Type.isEmpty() && styleConfig.tab2Value != null && !styleConfig.tab2Value.isEmpty()) {
                                tabsCount++;
                            }
                            if (styleConfig.tab3Type != null && !styleConfig.tab3Type.isEmpty() && styleConfig.tab3Value != null && !styleConfig.tab3Value.isEmpty()) {
                                tabsCount++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error1 = ", e, Logger.LogLevel.ERROR, "NV-TC", 0);
        }
        try {
            tabInfo.put("isDataFound", dataFound);
            tabInfo.put("totalTabCount", tabsCount);
        } catch (Exception e) {
            ErrorLogger.logError("Error2 = ", e, Logger.LogLevel.ERROR, "NV-TC", 0);
        }
        return tabInfo;
    }

    /**
     * For each tab key of each notification, the tab types are tried in the order tab1, tab2,
     * tab3, and the first match wins, so a notification with several keys can land in several
     * tabs; only the others list is deduplicated. Types equal to all are never matched here, since
     * assignTabLists gives those tabs the whole list. Empty keys, unmatched keys and notifications
     * without keys go to others only when hasOtherTab is true. Returns false when an exception
     * stops the loop, and items added before it are kept.
     */
    public final boolean distributeToTabs(ArrayList<NotificationsListDetails> notifications) {

        try {
            for (int i = 0; i < notifications.size(); i++) {
                JSONArray tabKeysJson = notifications.get(i).tabKeysJson;
                if (tabKeysJson != null && tabKeysJson.length() > 0) {
                    for (int j = 0; j < tabKeysJson.length(); j++) {
                        String tabKey = tabKeysJson.getString(j);
                        if (tabKey != null && !tabKey.isEmpty()) {
                            if (styleConfig.tab1Type != null && !styleConfig.tab1Type.isEmpty() && tabKey.equals(styleConfig.tab1Type) && !styleConfig.tab1Type.equals("all")) {
                                addToTab("first", notifications.get(i));
                            } else if (styleConfig.tab2Type != null && !styleConfig.tab2Type.isEmpty() && tabKey.equals(styleConfig.tab2Type) && !styleConfig.tab2Type.equals("all")) {
                                addToTab("second", notifications.get(i));
                            } else if (styleConfig.tab3Type != null && !styleConfig.tab3Type.isEmpty() && tabKey.equals(styleConfig.tab3Type) && !styleConfig.tab3Type.equals("all")) {
                                addToTab("third", notifications.get(i));
                            } else {
                                if (hasOtherTab()) {
                                    addToTab("others", notifications.get(i));
                                }
                            }
                        } else {
                            if (hasOtherTab()) {
                                addToTab("others", notifications.get(i));
                            }
                        }
                    }
                } else {
                    if (hasOtherTab()) {
                        addToTab("others", notifications.get(i));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.logError("Error3 = ", e, Logger.LogLevel.ERROR, "NV-TC", 0);
        }
        return false;
    }

    /**
     * Creates the target list on first use and ignores any other value of which. For others, a
     * linear scan over nidValue skips an item already present, so a notification with two
     * unmatched keys is stored once.
     */
    private void addToTab(String which, NotificationsListDetails notificationsListDetails) {
        try {
            switch (which) {
                case "first":
                    if (tabOneItems == null) {
                        tabOneItems = new ArrayList();
                    }
                    tabOneItems.add(notificationsListDetails);
                    break;
                case "second":
                    if (tabTwoItems == null) {
                        tabTwoItems = new ArrayList();
                    }
                    tabTwoItems.add(notificationsListDetails);
                    break;
                case "third":
                    if (tabThreeItems == null) {
                        tabThreeItems = new ArrayList();
                    }
                    tabThreeItems.add(notificationsListDetails);
                    break;
                case "others":
                    if (otherItems == null) {
                        otherItems = new ArrayList();
                    }
                    boolean canAdd = true;
                    if (otherItems.size() > 0) {
                        for (int k = 0; k < otherItems.size(); k++) {
                            if (((NotificationsListDetails) otherItems.get(k)).nidValue.equals(notificationsListDetails.nidValue)) {
                                canAdd = false;
                                break;
                            }
                        }
                    }
                    if (canAdd) {
                        otherItems.add(notificationsListDetails);
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error4 = ", e, Logger.LogLevel.ERROR, "NV-TC", 0);
        }
    }

    /**
     * True when any tab type is other or others, whatever that tab's value is. assignTabLists is
     * stricter and also needs a non-empty value before it hands a tab the others list.
     */
    private boolean hasOtherTab() {
        try {
            if (styleConfig.tab1Type != null && !styleConfig.tab1Type.isEmpty()) {
                if (styleConfig.tab1Type.equals("other") || styleConfig.tab1Type.equals("others")) {
                    return true;
                }
            }
            if (styleConfig.tab2Type != null && !styleConfig.tab2Type.isEmpty()) {
                if (styleConfig.tab2Type.equals("other") || styleConfig.tab2Type.equals("others")) {
                    return true;
                }
            }
            if (styleConfig.tab3Type != null && !styleConfig.tab3Type.isEmpty()) {
                if (styleConfig.tab3Type.equals("other") || styleConfig.tab3Type.equals("others")) {
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error5 = ", e, Logger.LogLevel.ERROR, "NV-TC", 0);
        }
        return false;
    }

    /**
     * A configured color counts only when it is non-null, non-empty and not the literal text null.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and nothing
     * here catches it.
     */
    final int getPrimaryColor() {
        if (styleConfig.primaryColor != null && !styleConfig.primaryColor.isEmpty() && !styleConfig.primaryColor.equals("null")) {
            return Color.parseColor(styleConfig.primaryColor);
        }
        return Color.parseColor("#0000ff");//default primary color
    }

    final int getSecondaryColor() {
        if (styleConfig.secondaryColor != null && !styleConfig.secondaryColor.isEmpty() && !styleConfig.secondaryColor.equals("null")) {
            return Color.parseColor(styleConfig.secondaryColor);
        }
        return Color.parseColor("#0000ff");//default secondary color
    }

    final int getDefaultColor() {
        if (styleConfig.defaultColor != null && !styleConfig.defaultColor.isEmpty() && !styleConfig.defaultColor.equals("null")) {
            return Color.parseColor(styleConfig.defaultColor);
        }
        return Color.parseColor("#779ecb");
    }

    final boolean areNonEmpty(String valueOne, String valueTwo) {
        return valueOne != null && !valueOne.isEmpty() && valueTwo != null && !valueTwo.isEmpty();
    }

    /**
     * Call after distributeToTabs, since otherItems is only filled there; if called earlier, other
     * tabs would get null. A tab typed all receives the caller's list object itself, and one typed
     * other or others receives otherItems, replacing any list distributeToTabs built for that tab.
     * Both cases also need a non-empty value.
     */
    public final void assignTabLists(ArrayList<NotificationsListDetails> notificationsListDetails) {
        if (styleConfig.tab1Type != null && !styleConfig.tab1Type.isEmpty() && styleConfig.tab1Type.equals("all") && styleConfig.tab1Value != null && !styleConfig.tab1Value.isEmpty()) {
            tabOneItems = notificationsListDetails;
        } else if (styleConfig.tab1Type != null && !styleConfig.tab1Type.isEmpty() && (styleConfig.tab1Type.equals("other") || styleConfig.tab1Type.equals("others")) && styleConfig.tab1Value != null && !styleConfig.tab1Value.isEmpty()) {
            tabOneItems = otherItems;
        }
        if (styleConfig.tab2Type != null && !styleConfig.tab2Type.isEmpty() && styleConfig.tab2Type.equals("all") && styleConfig.tab2Value != null && !styleConfig.tab2Value.isEmpty()) {
            tabTwoItems = notificationsListDetails;
        } else if (styleConfig.tab2Type != null && !styleConfig.tab2Type.isEmpty() && (styleConfig.tab2Type.equals("other") || styleConfig.tab2Type.equals("others")) && styleConfig.tab2Value != null && !styleConfig.tab2Value.isEmpty()) {
            tabTwoItems = otherItems;
        }
        if (styleConfig.tab3Type != null && !styleConfig.tab3Type.isEmpty() && styleConfig.tab3Type.equals("all") && styleConfig.tab3Value != null && !styleConfig.tab3Value.isEmpty()) {
            tabThreeItems = notificationsListDetails;
        } else if (styleConfig.tab3Type != null && !styleConfig.tab3Type.isEmpty() && (styleConfig.tab3Type.equals("other") || styleConfig.tab3Type.equals("others")) && styleConfig.tab3Value != null && !styleConfig.tab3Value.isEmpty()) {
            tabThreeItems = otherItems;
        }
    }

    /**
     * Puts each non-null tab list into the Bundle under tabOne, tabTwo and tabThree, moving later
     * lists forward. With only tab2 and tab3 set, they go in as tabOne and tabTwo; with only tab3
     * set, it becomes tabOne. The returned list holds, by position, the bundle, the three item
     * lists and then the three shown lists, and callers read it by position.
     */
    public final ArrayList getTabLists() {
        Bundle bundle = new Bundle();
        ArrayList lists = new ArrayList();
        try {
            if (tabOneItems != null) {
                tabOneShown = tabOneItems;
                bundle.putSerializable("tabOne", tabOneItems);
                if (tabTwoItems != null) {
                    tabTwoShown = tabTwoItems;
                    bundle.putSerializable("tabTwo", tabTwoItems);
                } else if (tabThreeItems != null) {
                    tabTwoShown = tabThreeItems;
                    bundle.putSerializable("tabTwo", tabThreeItems);
                }
                if (tabThreeItems != null) {
                    tabThreeShown = tabThreeItems;
                    bundle.putSerializable("tabThree", tabThreeItems);
                }
            } else if (tabTwoItems != null) {
                bundle.putSerializable("tabOne", tabTwoItems);
                tabOneShown = tabTwoItems;
                if (tabThreeItems != null) {
                    tabTwoShown = tabThreeItems;
                    bundle.putSerializable("tabTwo", tabThreeItems);
                }
            } else if (tabThreeItems != null) {
                tabOneShown = tabThreeItems;
                bundle.putSerializable("tabOne", tabThreeItems);
            }
            lists.add(bundle);
            lists.add(tabOneItems);
            lists.add(tabTwoItems);
            lists.add(tabThreeItems);
            lists.add(tabOneShown);
            lists.add(tabTwoShown);
            lists.add(tabThreeShown);
        } catch (Exception e) {
            ErrorLogger.logError("Error6 = ", e, Logger.LogLevel.ERROR, "NV-TC", 0);
        }
        return lists;
    }

    /**
     * Plain reads of the loaded config; like the other config readers, they need getTabInfo to
     * have run.
     */
    final String getTab1Type() {
        return styleConfig.tab1Type;
    }

    final String getTab1Value() {
        return styleConfig.tab1Value;
    }

    final String getTab2Type() {
        return styleConfig.tab2Type;
    }

    final String getTab2Value() {
        return styleConfig.tab2Value;
    }

    final String getTab3Type() {
        return styleConfig.tab3Type;
    }

    final String getTab3Value() {
        return styleConfig.tab3Value;
    }
}
