/*
 * A Fragment base that builds a ViewFinder over its root view once the view exists, and can report
 * whether it is still attached to an activity.
 */
package com.zenneno.gamecc.ui.component;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.ViewFinder;

public abstract class DialogFragment extends Fragment implements DialogResultListener {
    protected ViewFinder viewFinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewFinder = new ViewFinder(view);
    }

    /**
     * False before attach and after detach, when getActivity() returns null.
     */
    protected boolean isAttached() {
        return this.getActivity() != null;
    }
}
