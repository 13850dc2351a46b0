package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the app host screen's series pages.
 */
public class BounceBackViewPager extends ViewPager {
    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
