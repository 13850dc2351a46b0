/*
 * Holds typed references to the main screen's drawer layout, content area, progress bar and
 * toolbar. Each view is supplied once to the constructor and kept in a final field, while the root
 * view and binding object go to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class ActivityMainBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;

    public final RelativeLayout contentLayout;

    public final ProgressBar progressBar;

    public final Toolbar toolbar;

    protected ActivityMainBinding(Object obj, View view, int i, DrawerLayout drawerLayout, RelativeLayout relativeLayout, ProgressBar progressBar, Toolbar toolbar) {
        super(obj, view, i);
        this.drawerLayout = drawerLayout;
        this.contentLayout = relativeLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }
}
