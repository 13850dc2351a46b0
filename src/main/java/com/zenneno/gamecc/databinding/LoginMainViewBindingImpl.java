/*
 * Binds the main login layout: its root and six named views are mapped into a seven-slot array and
 * cast into the inherited fields. No variables are bound, so the binding methods only set and
 * clear the dirty flag.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class LoginMainViewBindingImpl extends LoginMainViewBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        // Ids do not match field names here: leftButton fills firstButton and messageText fills
        // footerText.
        sViewsWithIds.put(R.id.leftButton, 1);
        sViewsWithIds.put(R.id.messageText, 2);
        // Slots follow this table, not button order. For example, fifthButton is slot 3 while
        // secondButton is slot 6.
        sViewsWithIds.put(R.id.fifthButton, 3);
        sViewsWithIds.put(R.id.thirdButton, 4);
        sViewsWithIds.put(R.id.fourthButton, 5);
        sViewsWithIds.put(R.id.secondButton, 6);
    }

    public LoginMainViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Seven slots: the root at 0 and the six ids at 1 to 6.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, sViewsWithIds));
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

    private LoginMainViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Reading the arguments in field order gives slots 1, 6, 4, 5, 3 and 2.
        super(bindingComponent, view, 0, (Button) bindings[1], (Button) bindings[6], (Button) bindings[4], (Button) bindings[5], (Button) bindings[3], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
