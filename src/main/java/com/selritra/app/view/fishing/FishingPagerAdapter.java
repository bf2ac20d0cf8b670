/*
 * Serves two FishingPlaceFragment pages to a ViewPager, the hot list and then the nearby list,
 * with each tab title taken from TITLES at the same position.
 */
package com.selritra.app.view.fishing;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selritra.app.view.fishing.list.FishingPlaceFragment;

/**
 * Two pages of fishing places: hot ones, then nearby ones.
 */
public class FishingPagerAdapter extends FragmentPagerAdapter {
    /**
     * These strings go to newInstance as the list type; TITLES must match them in length and
     * order.
     */
    private static final String[] TYPES = {"hot", "nearby"};
    private static final String[] TITLES = {"热门", "附近"};

    public FishingPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FishingPlaceFragment.newInstance(TYPES[position]);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
