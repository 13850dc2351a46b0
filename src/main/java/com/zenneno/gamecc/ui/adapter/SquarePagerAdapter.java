/*
 * Supplies the pages of a two-tab post list inside a parent fragment. The page count and titles
 * come from the list given to setTitles. Each page is a fresh SquarePostListFragment, whose nearby
 * flag is set from its position. Returning POSITION_NONE-style -2 asks the pager to rebuild pages
 * after a data change.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenneno.gamecc.ui.component.FragmentPagerAdapter;
import com.zenneno.gamecc.ui.main.SquarePostListFragment;

import java.util.ArrayList;
import java.util.List;

public class SquarePagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager childManager;
    private final Resources resources;
    private List pageTitles = new ArrayList<String>();

    public SquarePagerAdapter(Fragment fragment) {
        super(fragment);
        childManager = fragment.getChildFragmentManager();
        resources = fragment.getResources();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. Position 0 lists posts that are not nearby,
        // position 1 nearby ones, and any other position keeps the fragment's default.
        SquarePostListFragment postListFragment = new SquarePostListFragment();
        if (position == 0) {
            postListFragment.setNearby(Boolean.FALSE);
        } else if (position == 1) {
            postListFragment.setNearby(Boolean.TRUE);
        }
        return postListFragment;
    }

    public void setTitles(List pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        // The page count follows the titles list, so setTitles decides how many pages exist.
        return pageTitles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate pages on data change
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get a null title instead of throwing.
        if (0 <= position && position < pageTitles.size()) {
            return (CharSequence) pageTitles.get(position);
        }
        return null;
    }
}
