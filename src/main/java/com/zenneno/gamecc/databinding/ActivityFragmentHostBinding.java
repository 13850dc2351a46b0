/*
 * Holds typed references to the content area, progress bar and toolbar of a host screen layout.
 * Each view is filled once by the constructor from views a subclass supplies, and the root view
 * and binding object are passed on to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityFragmentHostBinding extends ViewDataBinding {
    public final RelativeLayout contentLayout;

    public final ProgressBar progressBar;

    public final Toolbar toolbar;

    protected ActivityFragmentHostBinding(Object obj, View view, int i, RelativeLayout relativeLayout, ProgressBar progressBar, Toolbar toolbar) {
        super(obj, view, i);
        this.contentLayout = relativeLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }
}
