/*
 * Holds typed references to a user screen's header: a sliding tab layout, a header linear layout,
 * an avatar image, name, count and follow texts, and a view pager. The constructor stores each
 * view once in a final field and passes the root and binding object to the base binding. The tab
 * layout and view pager use component types from the app's own ui.component package.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.ViewPager;
import com.zenneno.gamecc.ui.component.tab.SlidingTabLayout;

public abstract class UserMainViewBinding extends ViewDataBinding {
    public final SlidingTabLayout tabLayout;

    public final LinearLayout headerLayout;

    public final ImageView avatarImage;

    public final TextView nameText;

    public final TextView countText;

    public final TextView followText;

    public final ViewPager viewPager;

    protected UserMainViewBinding(Object obj, View view, int i, SlidingTabLayout slidingTabLayout, LinearLayout linearLayout, ImageView imageView, TextView textView, TextView countText, TextView followText, ViewPager viewPager) {
        super(obj, view, i);
        this.tabLayout = slidingTabLayout;
        this.headerLayout = linearLayout;
        this.avatarImage = imageView;
        this.nameText = textView;
        this.countText = countText;
        this.followText = followText;
        this.viewPager = viewPager;
    }
}
