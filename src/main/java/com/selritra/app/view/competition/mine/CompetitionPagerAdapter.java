/*
 * Serves three pages of the user's contests to a ViewPager, each a CompetitionListFragment built
 * for one list type: joined, created, and in progress. TYPES and TITLES are matched by position.
 * The page count comes from TYPES, so TITLES must keep the same length and order.
 */
package com.selritra.app.view.competition.mine;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selritra.app.view.competition.list.CompetitionListFragment;
import com.selritra.app.view.competition.list.CompetitionListViewModel;

/**
 * Three pages of the user's contests: joined, created, and in progress.
 */
public class CompetitionPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TYPES = {CompetitionListViewModel.JOIN, CompetitionListViewModel.CREATE, CompetitionListViewModel.ING};
    private static final String[] TITLES = {"我参加的", "我发布的", "进行中"};

    public CompetitionPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 1, for example, gives the CREATE list under the title 我发布的.
        return CompetitionListFragment.newInstance(TYPES[position]);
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
