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

/**
 * Builds the tabs, the pager and the tab listeners once unread counts per tab are known.
 */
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
        // The count callback may arrive off the main thread, so all view work is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList firstTabList = activity.firstTabItems;
                // A tab is added only when both its type and its value are non-empty. Tab 1 goes
                // through a different call from tabs 2 and 3.
                if (activity.tabConfig.areNonEmpty(activity.tabConfig.getTab1Type(), activity.tabConfig.getTab1Value())) {
                    TabLayout.f_2 tabLayoutTab1 = tabLayout.n();
                    tabLayoutTab1.n(activity.tabConfig.getTab1Type());
                    tabLayoutTab1.o(activity.tabConfig.getTab1Value());
                    NotificationsListActivity.setupTabBadge(activity, count1, tabLayoutTab1);
                    tabLayout.e(tabLayoutTab1, true);
                }

                ArrayList secondTabList = activity.secondTabItems;
                if (activity.tabConfig.areNonEmpty(activity.tabConfig.getTab2Type(), activity.tabConfig.getTab2Value())) {
                    TabLayout.f_2 tabLayoutTab2 = tabLayout.n();
                    tabLayoutTab2.n(activity.tabConfig.getTab2Type());
                    tabLayoutTab2.o(activity.tabConfig.getTab2Value());
                    NotificationsListActivity.setupTabBadge(activity, count2, tabLayoutTab2);
                    tabLayout.d(tabLayoutTab2);
                }

                ArrayList thirdTabList = activity.thirdTabItems;
                if (activity.tabConfig.areNonEmpty(activity.tabConfig.getTab3Type(), activity.tabConfig.getTab3Value())) {
                    TabLayout.f_2 tabLayoutTab3 = tabLayout.n();
                    tabLayoutTab3.n(activity.tabConfig.getTab3Type());
                    tabLayoutTab3.o(activity.tabConfig.getTab3Value());
                    NotificationsListActivity.setupTabBadge(activity, count3, tabLayoutTab3);
                    tabLayout.d(tabLayoutTab3);
                }

                final ViewPager viewPagerTab = new ViewPager(activity);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height from the
                // content.
                viewPagerTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                viewPagerTab.setId(R.id.nvNotificationViewPager);

                // The tab strip is added to the container before the pager, so it sits above it.
                container.addView(tabLayout);

                // The header goes into mainLayout, not into the container holding the tabs.
                if (activity.showHeader == 1) {
                    activity.mainLayout.addView(NotificationsListActivity.createHeaderView(activity));
                }

                container.addView(viewPagerTab);

                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), tabLayout.m(), bundle);

                int selectedItem;
                // The start page is the last page when there are several. With 3 pages it is 2;
                // with 1 page or none it is still 1.
                if (tabPagerAdapter.pageCount > 1) {
                    selectedItem = tabPagerAdapter.pageCount - 1;
                } else {
                    selectedItem = 1;
                }
                viewPagerTab.D(tabPagerAdapter);
                viewPagerTab.G(selectedItem);


                viewPagerTab.c(new TabLayout.g_2(tabLayout));
                viewPagerTab.E(tabLayout.k());

                tabLayout.c(new TabLayout.c_2() {
                    @Override
                    public void b(TabLayout.f_2 p1Tab) {
                        viewPagerTab.E(p1Tab.h());
                        NotificationsListActivity.updateTabAppearance(activity, p1Tab);
                    }

                    @Override
                    public void a(TabLayout.f_2 p1Tab) {
                        NotificationsListActivity.updateTabAppearance(activity, p1Tab);
                    }

                    @Override
                    public void c(TabLayout.f_2 p1Tab) {
                        NotificationsListActivity.updateTabAppearance(activity, p1Tab);
                    }
                });

                // After a short delay, opens the first tab and clears its badge if it is still selected
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.firstTabOpened) {
                            if (tabLayout.k() == 0) {
                                activity.openTab(activity.firstTabKey);
                                // Each lookup is checked for null before the chained call is made.
                                if (tabLayout.l(0) != null && Objects.requireNonNull(tabLayout.l(0)).d() != null) {
                                    Objects.requireNonNull(Objects.requireNonNull(tabLayout.l(0)).d()).p();
                                }
                                NotificationsListActivity.onFirstTabShown(activity);
                            }
                        }
                    }
                }, 3000);

                // The loading dialog is dismissed only once tabs exist, and only if it is still on
                // screen.
                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }

            }
        });
    }

}
