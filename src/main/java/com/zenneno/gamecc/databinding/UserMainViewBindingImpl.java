/*
 * Binds a user profile layout whose views carry no data expressions. The constructor maps the
 * inflated tree into a slot array and hands seven views to the parent binding. It then marks one
 * pending pass, which executeBindings clears without writing to any view. mDirtyFlags is the only
 * state and is guarded by this instance's lock: invalidateAll sets it, hasPendingBindings reads it
 * and executeBindings zeroes it.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.ViewPager;
import com.zenneno.gamecc.ui.component.tab.SlidingTabLayout;

public class UserMainViewBindingImpl extends UserMainViewBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings builds; slot 0 holds the root,
     * so these ids fill slots 1 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollableLayout, 1);
        sViewsWithIds.put(R.id.toUserBackground, 2);
        sViewsWithIds.put(R.id.listUserPosterCount, 3);
        sViewsWithIds.put(R.id.listUserFavCount, 4);
        sViewsWithIds.put(R.id.listUserFollowCount, 5);
        sViewsWithIds.put(R.id.slideTabs, 6);
        sViewsWithIds.put(R.id.viewPager, 7);
    }
    // every flag set, so the first pass always counts as pending
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public UserMainViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus the seven ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private UserMainViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the number of observed fields, which fits onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (SlidingTabLayout) bindings[6]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (ViewPager) bindings[7]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no variables or fields are tracked; any nonzero value
                // reads as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags are cleared; no view is written here.
            mDirtyFlags = 0;
        }
    }
}
