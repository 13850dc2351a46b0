/*
 * ViewPager adapter base whose pages are child fragments of a container fragment. It tracks which
 * page is primary, exposes that page through FragmentProvider, and invalidates the host activity's
 * options menu whenever the primary page changes, so the menu is rebuilt for the new page.
 */
package com.zenneno.gamecc.ui.component;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;
import java.util.Set;

public abstract class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements FragmentProvider {
    /**
     * Collects the tag of every fragment page that instantiateItem returns. Repeated tags collapse
     * because it is a Set.
     */
    private final Set instantiatedTags = new HashSet();
    private final FragmentManager fragmentManager;
    private final AppCompatActivity activity;
    private Fragment currentFragment = null;

    public FragmentPagerAdapter(final Fragment container) {
        super(container.getChildFragmentManager());
        this.fragmentManager = container.getChildFragmentManager();
        // The activity is read once here, so the container must be attached to an
        // AppCompatActivity when the adapter is built.
        this.activity = (AppCompatActivity) container.getActivity();
    }

    @Override
    public Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object item = super.instantiateItem(container, position);

        if (item instanceof Fragment) {
            this.instantiatedTags.add(((Fragment) item).getTag());
        }
        return item;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        boolean mustCallOnPrepareOptionsMenu;
        if (object instanceof Fragment) {
            // Example: swiping from page 0 to page 1 passes a different fragment, so the menu is
            // invalidated once. Later setPrimaryItem calls for the same page add nothing.
            mustCallOnPrepareOptionsMenu = (object != this.currentFragment);
            this.currentFragment = (Fragment) object;
        } else {
            // A non-fragment object clears the current page and still invalidates the menu; null
            // clears it without invalidating.
            mustCallOnPrepareOptionsMenu = (null != object);
            this.currentFragment = null;
        }
        if (mustCallOnPrepareOptionsMenu) {
            this.activity.invalidateOptionsMenu();
        }
    }
}
