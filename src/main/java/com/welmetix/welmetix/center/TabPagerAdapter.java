/*
 * Supplies the pages of a tabbed pager. Each position gets a new fragment built from the same
 * shared bundle, and the page count is whatever number the caller passes in.
 */
package com.welmetix.welmetix.center;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welmetix.welmetix.center.fragments.NVFilteredFragment1;
import com.welmetix.welmetix.center.fragments.NVFilteredFragment2;
import com.welmetix.welmetix.center.fragments.NVFilteredFragment3;

/** The inbox tab pages: page 0, 1, 2 show the lists under "tabOne", "tabTwo", "tabThree" of the bundle. */
final class TabPagerAdapter extends FragmentPagerAdapter {
    public int pageCount;
    final Bundle bundle;

    TabPagerAdapter(FragmentManager fragmentManager, int tabCount, Bundle bundle) {
        // With this behavior only the page on screen is resumed; the pages beside it stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = tabCount;
        this.bundle = bundle;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet.
                return new NVFilteredFragment1(bundle);
            case 1:
                return new NVFilteredFragment2(bundle);
            default:
                // Any position past 1 also gets the third fragment, so a page count above 3
                // repeats it.
                return new NVFilteredFragment3(bundle);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
