/*
 * State-saving counterpart of this package's FragmentPagerAdapter, with the same primary-page
 * tracking and options menu invalidation but no tag bookkeeping.
 */
package com.zenneno.gamecc.ui.component;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class FragmentStatePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements FragmentProvider {
    /**
     * Captured once in the constructor and used by setPrimaryItem, so the container must be
     * attached to an AppCompatActivity when the adapter is built.
     */
    private AppCompatActivity activity;
    private Fragment currentFragment;

    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        boolean mustCallOnPrepareOptionsMenu;
        if (object instanceof Fragment) {
            // Reference comparison: only a different fragment instance counts as a page change, so
            // a restored instance for the same position also triggers invalidation.
            mustCallOnPrepareOptionsMenu = (object != this.currentFragment);
            this.currentFragment = (Fragment) object;
        } else {
            mustCallOnPrepareOptionsMenu = (null != object);
            this.currentFragment = null;
        }
        if (mustCallOnPrepareOptionsMenu) {
            activity.invalidateOptionsMenu();
        }
    }

    protected FragmentStatePagerAdapter(final Fragment container) {
        // As in FragmentPagerAdapter, pages live in the container fragment's child fragment
        // manager.
        super(container.getChildFragmentManager());
        this.activity = (AppCompatActivity) container.getActivity();
    }
}
