package com.zenneno.gamecc.ui.component;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.e_2;

public abstract class DialogFragment extends Fragment implements DialogResultListener {
    protected e_2 viewFinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view finder is bound to this fragment's root view and exists only from onViewCreated
        // on.
        this.viewFinder = new e_2(view);
    }

    /**
     * True while the fragment is attached to an activity.
     */
    protected boolean isAttached() {
        return this.getActivity() != null;
    }
}
