package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the user screen's tabs.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
