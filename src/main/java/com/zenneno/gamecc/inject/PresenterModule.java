/*
 * Holds one view, for either the main or the apphost screen, chosen by which constructor runs. The
 * other field stays null, and each provide method returns its own field unchanged.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostContract;
import com.zenneno.gamecc.ui.main.MainContract;

abstract class PresenterModule {

    private MainContract.View mMainView;
    private ApphostContract.View mApphostView;

    MainContract.View provideMainContractView() {
        return mMainView;
    }

    ApphostContract.View provideApphostContractView() {
        return mApphostView;
    }

    PresenterModule(MainContract.View view) {
        mMainView = view;
    }

    PresenterModule(ApphostContract.View view) {
        mApphostView = view;
    }

}
