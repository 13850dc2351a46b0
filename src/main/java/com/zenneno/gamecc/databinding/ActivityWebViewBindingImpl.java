/*
 * Binds the web screen layout by mapping its views into a five-slot array and casting each slot
 * into the matching field of the base class. The root is a relative layout kept in its own field.
 * Binding state is just a dirty flag: creation and invalidateAll mark it, and executeBindings
 * clears it since no variables are bound.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.WebProgress;
import com.zenneno.gamecc.ui.component.WebView;

public class ActivityWebViewBindingImpl extends ActivityWebViewBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.webProgress, 2);
        sViewsWithIds.put(R.id.webView, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }

    public ActivityWebViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Size 5 covers the root in slot 0 and the four ids numbered 1 to 4.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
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
        // Runs outside the synchronized block, so scheduling the rebind does not hold this
        // object's monitor.
        requestRebind();
    }

    private ActivityWebViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base constructor's order: the progress bar comes from slot 4 and
        // the web view from slot 3.
        super(bindingComponent, view, 0, (ProgressBar) bindings[4], (WebProgress) bindings[2], (Toolbar) bindings[1], (WebView) bindings[3]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
