/*
 * Turns an inflated diagnostic layout into a binding object with direct view fields. The public
 * constructor has the base class walk the view tree into an array, using the slot table to place
 * each view. The private constructor then casts each slot into the field it belongs to. Since no
 * variables are bound, rebinding does nothing but clear the dirty flag.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class ActivityDiagnosticBindingImpl extends ActivityDiagnosticBinding {
    /**
     * Id-to-slot table shared by all instances. Slot 0 is kept for the root view, so the five
     * named views take slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }

    public ActivityDiagnosticBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, sViewsWithIds));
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

    private ActivityDiagnosticBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot order differs from field order: for example, contentLayout comes from slot 2 and
        // toolbar from slot 1.
        super(bindingComponent, view, 0, (RelativeLayout) bindings[2], (TextView) bindings[4], (ProgressBar) bindings[5], (ScrollView) bindings[3], (Toolbar) bindings[1]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
