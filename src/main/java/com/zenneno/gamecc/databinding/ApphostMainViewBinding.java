/*
 * Holds typed references to one screen's views: an outer linear layout and an inner relative
 * layout, logo and icon images, title and subtitle texts, left and right buttons, a circle page
 * indicator and a bounce-back view pager. The constructor stores each view once in a final field
 * and passes the root and binding object to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.BounceBackViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class ApphostMainViewBinding extends ViewDataBinding {
    public final LinearLayout linearLayout;

    public final RelativeLayout rootLayout;

    public final ImageView logoImage;

    public final Button leftButton;

    public final TextView titleText;

    public final ImageView iconImage;

    public final TextView subtitleText;

    public final CirclePageIndicator tabLayout;

    public final Button rightButton;

    public final BounceBackViewPager viewPager;

    /**
     * Parameter names differ from field names in places. For example, the circle page indicator
     * argument is stored as tabLayout and the relative layout as rootLayout.
     */
    protected ApphostMainViewBinding(Object obj, View view, int i, LinearLayout linearLayout, RelativeLayout relativeLayout, ImageView logoImage, Button leftButton, TextView textView, ImageView iconImage, TextView subtitleText, CirclePageIndicator circlePageIndicator, Button rightButton, BounceBackViewPager bounceBackViewPager) {
        super(obj, view, i);
        this.linearLayout = linearLayout;
        this.rootLayout = relativeLayout;
        this.logoImage = logoImage;
        this.leftButton = leftButton;
        this.titleText = textView;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.tabLayout = circlePageIndicator;
        this.rightButton = rightButton;
        this.viewPager = bounceBackViewPager;
    }
}
