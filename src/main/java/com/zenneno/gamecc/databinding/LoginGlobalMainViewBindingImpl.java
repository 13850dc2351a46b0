/*
 * Binds the global login layout by mapping its root and four named views into a five-slot array,
 * then casting each slot into its field. The Facebook login button is found by its id like any
 * other view. The binding holds no variables, so its rebind cycle only marks and clears the dirty
 * flag.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.zenneno.gamecc.R;

public class LoginGlobalMainViewBindingImpl extends LoginGlobalMainViewBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags;

    private final RelativeLayout mRootLayout;

    static {
        sViewsWithIds.put(R.id.leftButton, 1);
        sViewsWithIds.put(R.id.messageText, 2);
        sViewsWithIds.put(R.id.loginButton, 3);
        sViewsWithIds.put(R.id.rightButton, 4);
    }

    public LoginGlobalMainViewBindingImpl(DataBindingComponent bindingComponent, View view) {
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
        requestRebind();
    }

    private LoginGlobalMainViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base constructor's order, so the right button comes from slot 4 and
        // the message text from slot 2.
        super(bindingComponent, view, 0, (Button) bindings[1], (Button) bindings[4], (LoginButton) bindings[3], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        // The root relative layout in slot 0 is kept only in this class's field, not among the
        // base fields.
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
