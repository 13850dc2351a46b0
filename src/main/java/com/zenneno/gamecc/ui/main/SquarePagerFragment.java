/*
 * Pager fragment with two tabs backed by SquarePagerAdapter. The adapter is built in
 * onActivityCreated before initPager, because createPagerAdapter only returns the field and would
 * give null if asked earlier.
 */
package com.zenneno.gamecc.ui.main;

import android.os.Bundle;
import android.view.View;

import com.zenneno.gamecc.ui.adapter.SquarePagerAdapter;
import com.zenneno.gamecc.ui.component.tab.TabPagerFragment;

import java.util.Arrays;

public class SquarePagerFragment extends TabPagerFragment<SquarePagerAdapter> {
    private SquarePagerAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SquarePagerAdapter(this);
        // Two fixed tab titles; the pager shows one page per title.
        adapter.setTitles(Arrays.asList("最热", "附近"));
        initPager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected SquarePagerAdapter createPagerAdapter() {
        return adapter;
    }

}
