/*
 * Holds typed references to a progress bar and a web view, stored once by the constructor while
 * the root and binding object go to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.WebView;

public abstract class FragmentWebViewBinding extends ViewDataBinding {
    public final ProgressBar progressBar;

    public final WebView webView;

    protected FragmentWebViewBinding(Object obj, View view, int i, ProgressBar progressBar, WebView webView) {
        super(obj, view, i);
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
