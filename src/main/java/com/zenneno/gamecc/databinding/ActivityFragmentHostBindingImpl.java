/*
 * Binds the host screen layout. The public constructor collects its views into a four-slot array
 * through the id table, and the private one casts each slot into a field and registers this
 * binding on the root. The dirty flag is the only binding state, and executeBindings just clears
 * it because no variables are bound.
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

public class ActivityFragmentHostBindingImpl extends ActivityFragmentHostBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }

    public ActivityFragmentHostBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Four slots: the root at 0, plus toolbar, content layout and progress bar at 1 to 3.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, sViewsWithIds));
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

    private ActivityFragmentHostBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RelativeLayout) bindings[2], (ProgressBar) bindings[3], (Toolbar) bindings[1]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (RelativeLayout) bindings[0];
        // The views already sit in fields at this point. setRootTag next records this binding on
        // the root view so it can be looked up from that view later.
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
