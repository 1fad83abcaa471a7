/*
 * Builds the tabbed notification screen once unread counts for up to three tabs arrive. On the
 * main looper it adds one tab for each configured type and value pair, with a badge showing its
 * count. It attaches a ViewPager backed by TabPagerAdapter, links tab and page selection both
 * ways, and dismisses the loading dialog. A delayed check then opens the first tab if the user is
 * still on it.
 */
package com.welmetix.welmetix.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welmetix.welmetix.R;
import com.welmetix.welmetix.interfaces.OnTabUnreadPushCountListener;

import java.util.ArrayList;
import java.util.Objects;

final class TabCountListener implements OnTabUnreadPushCountListener {
    final NotificationsListActivity activity;
    final TabLayout tabLayout;
    final LinearLayout container;
    final Bundle bundle;

    TabCountListener(NotificationsListActivity p1CNL2, TabLayout p2TabLayout, LinearLayout p3LL, Bundle p4Bundle) {
        this.activity = p1CNL2;
        this.tabLayout = p2TabLayout;
        this.container = p3LL;
        this.bundle = p4Bundle;
    }

    @Override
    public void unreadCountForTabs(int count1, int count2, int count3) {
        // Posting lets this be called from any thread. Each call adds new tabs and a new pager to
        // the container.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList firstTabList = activity.firstTabItems;
                // A tab is added only when both its type and its value pass areNonEmpty. Its tag
                // holds the type, its text the value, and its badge the matching count.
                if (activity.tabConfig.areNonEmpty(activity.tabConfig.getTab1Type(), activity.tabConfig.getTab1Value())) {
                    TabLayout.Tab tabLayoutTab1 = tabLayout.newTab();
                    tabLayoutTab1.setTag(activity.tabConfig.getTab1Type());
                    tabLayoutTab1.setText(activity.tabConfig.getTab1Value());
                    NotificationsListActivity.setupTabBadge(activity, count1, tabLayoutTab1);
                    // Only tab 1 is added as selected. Tabs 2 and 3 use addTab without a flag,
                    // which selects a tab only when the layout has none yet.
                    tabLayout.addTab(tabLayoutTab1, true);
                }

                ArrayList secondTabList = activity.secondTabItems;
                if (activity.tabConfig.areNonEmpty(activity.tabConfig.getTab2Type(), activity.tabConfig.getTab2Value())) {
                    TabLayout.Tab tabLayoutTab2 = tabLayout.newTab();
                    tabLayoutTab2.setTag(activity.tabConfig.getTab2Type());
                    tabLayoutTab2.setText(activity.tabConfig.getTab2Value());
                    NotificationsListActivity.setupTabBadge(activity, count2, tabLayoutTab2);
                    tabLayout.addTab(tabLayoutTab2);
                }

                ArrayList thirdTabList = activity.thirdTabItems;
                if (activity.tabConfig.areNonEmpty(activity.tabConfig.getTab3Type(), activity.tabConfig.getTab3Value())) {
                    TabLayout.Tab tabLayoutTab3 = tabLayout.newTab();
                    tabLayoutTab3.setTag(activity.tabConfig.getTab3Type());
                    tabLayoutTab3.setText(activity.tabConfig.getTab3Value());
                    NotificationsListActivity.setupTabBadge(activity, count3, tabLayoutTab3);
                    tabLayout.addTab(tabLayoutTab3);
                }

                final ViewPager viewPagerTab = new ViewPager(activity);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                viewPagerTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                viewPagerTab.setId(R.id.nvNotificationViewPager);

                // The tab strip goes into the container, then the optional header into mainLayout,
                // then the pager below the strip.
                container.addView(tabLayout);

                if (activity.showHeader == 1) {
                    activity.mainLayout.addView(NotificationsListActivity.createHeaderView(activity));
                }

                container.addView(viewPagerTab);

                // The page count follows the number of tabs actually added, from 0 to 3.
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), tabLayout.getTabCount(), bundle);

                int selectedItem;
                // Pages kept beside the current one: all the others when there are several, else 1.
                if (tabPagerAdapter.pageCount > 1) {
                    // With 3 tabs the limit is 2, so every page stays alive. With 2 tabs it is 1.
                    selectedItem = tabPagerAdapter.pageCount - 1;
                } else {
                    selectedItem = 1;
                }
                viewPagerTab.setAdapter(tabPagerAdapter);
                viewPagerTab.setOffscreenPageLimit(selectedItem);


                // Swiping the pager moves the tab selection. The tab listener below does the
                // reverse.
                viewPagerTab.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                // The pager starts on whichever tab is selected, which is tab 1 when that tab was
                // added.
                viewPagerTab.setCurrentItem(tabLayout.getSelectedTabPosition());

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab p1Tab) {
                        // Selecting a tab pages the pager there and restyles the tab. Unselect and
                        // reselect only restyle.
                        viewPagerTab.setCurrentItem(p1Tab.getPosition());
                        NotificationsListActivity.updateTabAppearance(activity, p1Tab);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab p1Tab) {
                        NotificationsListActivity.updateTabAppearance(activity, p1Tab);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab p1Tab) {
                        NotificationsListActivity.updateTabAppearance(activity, p1Tab);
                    }
                });

                // After a short delay, opens the first tab and clears its badge if it is still selected
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // firstTabOpened keeps this from opening the tab twice. If the user moved
                        // to another tab within the 3 seconds, nothing happens here.
                        if (!activity.firstTabOpened) {
                            if (tabLayout.getSelectedTabPosition() == 0) {
                                activity.openTab(activity.firstTabKey);
                                // The count is removed only when the tab and its badge both exist.
                                // clearNumber drops the number but keeps the badge.
                                if (tabLayout.getTabAt(0) != null && Objects.requireNonNull(tabLayout.getTabAt(0)).getBadge() != null) {
                                    Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getBadge()).clearNumber();
                                }
                                NotificationsListActivity.onFirstTabShown(activity);
                            }
                        }
                    }
                }, 3000);

                // The loading dialog is dismissed right after setup, without waiting for the
                // delayed first-tab open.
                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }

            }
        });
    }

}
