/*
 * Holds typed references to a web screen's progress bar, web progress view, toolbar and web view.
 * The constructor stores each view once from views a subclass finds, and forwards the root and
 * binding object to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.WebProgress;
import com.zenneno.gamecc.ui.component.WebView;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final ProgressBar progressBar;

    public final WebProgress webProgress;

    public final Toolbar toolbar;

    public final WebView webView;

    protected ActivityWebViewBinding(Object obj, View view, int i, ProgressBar progressBar, WebProgress webProgress, Toolbar toolbar, WebView webView) {
        super(obj, view, i);
        this.progressBar = progressBar;
        this.webProgress = webProgress;
        this.toolbar = toolbar;
        this.webView = webView;
    }
}
