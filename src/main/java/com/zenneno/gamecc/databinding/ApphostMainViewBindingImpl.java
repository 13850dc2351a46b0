/*
 * Binds the main app-host layout by walking its view tree into an eleven-slot array and casting
 * each slot into the field it belongs to. Ten ids are mapped. The root relative layout sits in
 * slot 0 and is kept apart from the inner rootLayout field. No variables are bound, so the dirty
 * flag is the only state the binding methods touch.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.BounceBackViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class ApphostMainViewBindingImpl extends ApphostMainViewBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.logoImage, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
        // The view with id rootLayout is an inner view in slot 3, not the root in slot 0.
        sViewsWithIds.put(R.id.rootLayout, 3);
        sViewsWithIds.put(R.id.iconImage, 4);
        // Ids and fields are named differently here: appTitleText fills titleText, pageIndicator
        // fills tabLayout, and appLeftButton and appRightButton fill leftButton and rightButton.
        sViewsWithIds.put(R.id.appTitleText, 5);
        sViewsWithIds.put(R.id.subtitleText, 6);
        sViewsWithIds.put(R.id.pageIndicator, 7);
        sViewsWithIds.put(R.id.linearLayout, 8);
        sViewsWithIds.put(R.id.appLeftButton, 9);
        sViewsWithIds.put(R.id.appRightButton, 10);
    }

    public ApphostMainViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, null, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    private ApphostMainViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example, slot 8 comes
        // first as the linear layout, and slot 2 comes last as the view pager.
        super(bindingComponent, view, 0, (LinearLayout) bindings[8], (RelativeLayout) bindings[3], (ImageView) bindings[1], (Button) bindings[9], (TextView) bindings[5], (ImageView) bindings[4], (TextView) bindings[6], (CirclePageIndicator) bindings[7], (Button) bindings[10], (BounceBackViewPager) bindings[2]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
