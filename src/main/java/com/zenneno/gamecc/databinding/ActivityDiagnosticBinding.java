/*
 * Holds typed references to the views of one screen layout: a content area, title text, progress
 * bar, scroll view and toolbar. Subclasses find these views and pass them to the constructor. The
 * constructor forwards the root and binding object to the base binding and keeps each view in a
 * final field.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDiagnosticBinding extends ViewDataBinding {
    public final RelativeLayout contentLayout;

    public final TextView titleText;

    public final ProgressBar progressBar;

    public final ScrollView scrollView;

    public final Toolbar toolbar;

    protected ActivityDiagnosticBinding(Object obj, View view, int i, RelativeLayout relativeLayout, TextView textView, ProgressBar progressBar, ScrollView scrollView, Toolbar toolbar) {
        super(obj, view, i);
        this.contentLayout = relativeLayout;
        this.titleText = textView;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }
}
