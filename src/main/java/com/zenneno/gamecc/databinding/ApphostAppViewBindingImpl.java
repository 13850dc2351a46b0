/*
 * Binds a layout with a linear root and one grid. The view tree is mapped into a two-slot array:
 * slot 1 becomes the grid field and slot 0 the root. As nothing else is bound, executeBindings
 * only clears the dirty flag set at creation.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class ApphostAppViewBindingImpl extends ApphostAppViewBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final LinearLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.gridView, 1);
    }

    public ApphostAppViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, null, sViewsWithIds));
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
            // Zero means executeBindings has run and nothing has been invalidated since. Any other
            // value reports pending work.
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

    private ApphostAppViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (GridView) bindings[1]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        invalidateAll();
    }
}
