/*
 * Binds the registration layout. The view tree is mapped into a ten-slot array using nine ids, and
 * the private constructor casts the slots into the base class fields in the order that constructor
 * takes them. The root relative layout stays in this class's own field. Rebinding only manages the
 * dirty flag, since no variables are bound.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class LoginRegisterViewBindingImpl extends LoginRegisterViewBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.registerEmailEdit, 2);
        // The password frame layout is mapped on its own, separate from the password edit field in
        // slot 5.
        sViewsWithIds.put(R.id.registerPasswordFrameLayout, 3);
        sViewsWithIds.put(R.id.registerConfirmEdit, 4);
        sViewsWithIds.put(R.id.registerPasswordEdit, 5);
        sViewsWithIds.put(R.id.submitButton, 6);
        sViewsWithIds.put(R.id.captchaButton, 7);
        sViewsWithIds.put(R.id.infoText, 8);
        sViewsWithIds.put(R.id.privacyButton, 9);
    }

    public LoginRegisterViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, null, sViewsWithIds));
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

    private LoginRegisterViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot order and argument order differ: the arguments take slots 1, 6, 7, 5, 4, 3, 2, 9,
        // 8. For instance, the privacy button in slot 9 comes before the info text in slot 8.
        super(bindingComponent, view, 0, (Button) bindings[1], (Button) bindings[6], (Button) bindings[7], (EditText) bindings[5], (EditText) bindings[4], (FrameLayout) bindings[3], (EditText) bindings[2], (TextView) bindings[9], (TextView) bindings[8]);
        this.mDirtyFlags = -1;
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
