/*
 * A RelativeLayout that stores a checked flag, exposes it through Checkable, and adds
 * state_checked to its drawable state so state-list drawables on it follow the flag.
 */
package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private boolean checked = false;

    public CheckableRelativeLayout(Context context) {
        super(context, null);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilds the drawable state so the change shows. forceLayout only marks this view for
        // layout on the next pass.
        refreshDrawableState();
        forceLayout();
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
