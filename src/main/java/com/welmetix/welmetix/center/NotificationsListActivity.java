package com.welmetix.welmetix.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.NotificationListListener;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.welmetix.welmetix.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import prefs.PreferenceLoader;
import session.SessionStore;
import utils.AppIconProvider;

/**
 * The push SDK's inbox (notification center). It shows the list the SDK's server holds for this
 * device, fetched on the first open of a session and cached after, as rows, or split into up to
 * three tabs when the host passes an NVCenterStyleConfig as extra "nv_center_tab_configs". Each
 * tab shows how many of its entries were not yet seen.
 */
public class NotificationsListActivity extends AppCompatActivity {
    public interface EmptyListListener {
        void onEmptyListReceived();
    }

    public static ArrayList<NotificationsListDetails> notificationsList = new ArrayList<>();
    public static NotificationsListAdapter listAdapter;
    public static RecyclerView listView;
    public static NotificationListListener listListener;
    public static EmptyListListener emptyListListener;

    LinearLayout mainLayout;
    PreferenceLoader preferenceLoader;
    int brandId;
    String encryptedBrandId, registrationId, androidId, userId;
    ArrayList firstTabItems, secondTabItems, thirdTabItems;
    NotificationTabs tabConfig;
    int showHeader;
    boolean firstTabOpened;
    String firstTabKey;
    Dialog loadingDialog;
    /** 1: a row or CTA that opens an activity of the app also closes the inbox. */
    int finishOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab pages are not restored: they hold their lists only in memory, and the list is
        // shown again, with new pages, below.
        super.onCreate(null);
        SessionStore.initialize(this);
        AppIconProvider ip = new AppIconProvider(this);
        showHeader = ip.getInteger("nv_center_showHeader", 1);
        finishOnClick = ip.getInteger("nv_center_finishOnClick", 0);
        tabConfig = new NotificationTabs(this);
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(mainLayout);
        preferenceLoader = new PreferenceLoader(this);
        preferenceLoader.load(new ActivityPreferencesLoader(this));
    }

    /** Shows the list as rows, or as tabs when a tab config came with the intent. */
    static void showNotificationList(final NotificationsListActivity activity, final LinearLayout layout) {
        layout.removeAllViews();
        // Opening the inbox counts the pushes received so far as read.
        activity.preferenceLoader.load(new SaveNotificationsCallback(new ArrayList()));
        if (activity.tabConfig.getTabInfo().optBoolean("isDataFound")) {
            activity.tabConfig.distributeToTabs(notificationsList);
            activity.tabConfig.assignTabLists(notificationsList);
            ArrayList lists = activity.tabConfig.getTabLists();
            activity.firstTabItems = (ArrayList) lists.get(4);
            activity.secondTabItems = (ArrayList) lists.get(5);
            activity.thirdTabItems = (ArrayList) lists.get(6);
            activity.firstTabKey = activity.tabConfig.getTab1Type();
            final LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            TabLayout tabLayout = new TabLayout(activity);
            Set<String> seen = activity.seenNids();
            new TabCountListener(activity, tabLayout, container, (Bundle) lists.get(0))
                    .unreadCountForTabs(unread(activity.firstTabItems, seen), unread(activity.secondTabItems, seen), unread(activity.thirdTabItems, seen));
            // Posted after the tabs are built, so the header the listener adds sits above them.
            new Handler(activity.getMainLooper()).post(() -> layout.addView(container));
            return;
        }
        if (activity.showHeader == 1) {
            layout.addView(createHeaderView(activity));
        }
        listView = new RecyclerView(activity);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setId(R.id.nv_center_recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter = new NotificationsListAdapter(activity, notificationsList, listView);
        listView.setAdapter(listAdapter);
        layout.addView(listView);
        emptyListListener = () -> {
            layout.removeAllViews();
            layout.addView(activity.createEmptyView());
        };
    }

    static int unread(ArrayList items, Set<String> seen) {
        int count = 0;
        if (items != null) {
            for (Object item : items) {
                if (!seen.contains(((NotificationsListDetails) item).nidValue)) count++;
            }
        }
        return count;
    }

    /** The nids seen in an opened tab or clicked in the inbox. */
    Set<String> seenNids() {
        Set<String> seen = new HashSet<>();
        SharedPreferences prefs = getSharedPreferences("WelmeTix", 0);
        for (String key : new String[]{"nv_viewed_nid_in_center", "nv_clicked_nid_in_center"}) {
            try {
                JSONArray nids = new JSONArray(prefs.getString(key, "[]"));
                for (int i = 0; i < nids.length(); i++) seen.add(nids.getString(i));
            } catch (JSONException e) {
                // An unreadable list counts as none seen.
            }
        }
        return seen;
    }

    static void setupTabBadge(NotificationsListActivity activity, int count, TabLayout.Tab tab) {
        if (count > 0) {
            BadgeDrawable badge = tab.getOrCreateBadge();
            badge.setNumber(count);
            badge.setBackgroundColor(activity.tabConfig.getSecondaryColor());
        }
    }

    static View createHeaderView(Activity activity) {
        AppIconProvider ip = new AppIconProvider(activity);
        TextView header = new TextView(activity);
        header.setText(ip.getString("nv_center_title", "Notifications"));
        header.setTextSize(20);
        header.setTypeface(null, Typeface.BOLD);
        header.setPadding(30, 30, 30, 30);
        return header;
    }

    /** Colours the tab strip; a tab that becomes selected is opened and its badge cleared. */
    static void updateTabAppearance(NotificationsListActivity activity, TabLayout.Tab tab) {
        TabLayout parent = tab.parent;
        if (parent != null) {
            parent.setSelectedTabIndicatorColor(activity.tabConfig.getPrimaryColor());
            parent.setTabTextColors(activity.tabConfig.getDefaultColor(), activity.tabConfig.getPrimaryColor());
        }
        if (tab.isSelected()) {
            activity.openTab((String) tab.getTag());
            if (tab.getBadge() != null) tab.getBadge().clearNumber();
        }
    }

    static void onFirstTabShown(NotificationsListActivity activity) {
        activity.firstTabOpened = true;
    }

    /** Records the entries of the tab with this key as seen ("nv_viewed_nid_in_center"). */
    void openTab(String key) {
        ArrayList items = key == null ? null : key.equals(tabConfig.getTab1Type()) ? firstTabItems
                : key.equals(tabConfig.getTab2Type()) ? secondTabItems : key.equals(tabConfig.getTab3Type()) ? thirdTabItems : null;
        if (items == null) return;
        Set<String> seen = seenNids();
        JSONArray viewed = new JSONArray();
        try {
            viewed = new JSONArray(getSharedPreferences("WelmeTix", 0).getString("nv_viewed_nid_in_center", "[]"));
        } catch (JSONException e) {
            // Rewritten below from this tab's entries.
        }
        for (Object item : items) {
            String nid = ((NotificationsListDetails) item).nidValue;
            if (nid != null && seen.add(nid)) viewed.put(nid);
        }
        getSharedPreferences("WelmeTix", 0).edit().putString("nv_viewed_nid_in_center", viewed.toString()).apply();
    }

    /** The host-styled "no notifications" view. */
    View createEmptyView() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        AppIconProvider ip = new AppIconProvider(this);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (ip.getInteger("nv_show_NC_emptyImage", 1) != 0) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(ip.getInteger("nv_emptyImageWidth", 200), ip.getInteger("nv_emptyImageHeight", 300)));
            int drawableId = ip.getDrawableId(ip.getString("nv_emptyImage", ""));
            image.setImageResource(drawableId != 0 ? drawableId : R.drawable.ic_notification_silhouette);
            image.setColorFilter(ip.getColor("nv_emptyImageTintColor", "#9C9C9C"));
            container.addView(image);
        }
        TextView text = new TextView(this);
        text.setText(ip.getString("no_notifications", "No New Notifications!"));
        text.setTextSize(ip.getInteger("nv_noNotificationMsgFontSize", 20));
        text.setTextColor(ip.getColor("nv_noNotificatioMsgColor", "#9C9C9C"));
        text.setTypeface(null, ip.getTextStyle("nv_noNotificationTextStyle", Typeface.NORMAL));
        text.setPadding(10, 10, 10, 10);
        container.addView(text);
        return container;
    }
}
