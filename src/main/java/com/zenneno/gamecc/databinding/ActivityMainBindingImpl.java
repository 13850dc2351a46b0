/*
 * Binds the main screen layout, whose root is the drawer layout itself rather than a separate root
 * field. The public constructor maps views into a four-slot array, and the private constructor
 * casts the slots into the inherited fields. The dirty flag is set on creation and cleared by
 * executeBindings, which has nothing else to do.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenneno.gamecc.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }

    private long mDirtyFlags;

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1 and the 1 set by
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root, so the drawerLayout field and the root view are the same object.
        super(bindingComponent, root, 0, (DrawerLayout) bindings[0], (RelativeLayout) bindings[2], (ProgressBar) bindings[3], (Toolbar) bindings[1]);
        this.mDirtyFlags = -1;
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
