/*
 * A horizontal scroll view with only the constructor layout inflation uses, adding no behavior of
 * its own.
 */
package com.zenneno.gamecc.ui.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolling row of the user screen's tab titles.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
