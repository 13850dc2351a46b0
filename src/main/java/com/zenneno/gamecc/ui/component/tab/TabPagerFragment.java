/*
 * Inflates a layout with a ViewPager and finds it once the view exists; the subclass supplies the
 * page adapter through createPagerAdapter, which initPager applies.
 */
package com.zenneno.gamecc.ui.component.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.DialogFragment;

/**
 * Pages under a strip of their titles. Subclasses make the adapter and call initPager once it is
 * ready.
 */
public abstract class TabPagerFragment<V extends PagerAdapter> extends DialogFragment {
    protected ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_with_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = viewFinder.find(R.id.vp_pages);
    }

    /**
     * pager is null before onViewCreated, so call this after it; each call installs a new adapter.
     */
    protected void initPager() {
        pager.setAdapter(createPagerAdapter());
    }

    protected abstract V createPagerAdapter();
}
