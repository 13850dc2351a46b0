/*
 * Declares the three roles the user screen classes take on. Fragments receive the presenter
 * through BaseView, the activity implements View, and the presenter exposes the shown user, the
 * server and upload clients, and lifecycle hooks.
 */
package com.zenneno.gamecc.ui.user;

import android.app.Activity;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;

import io.swagger.client.model.User;

/**
 * Contract for the user screens: a fragment view bound to a Presenter, the activity-level View
 * that shows the requested fragment, and the Presenter that owns the user being shown.
 */
public interface UserContract {
    interface FragmentView extends BaseView<Presenter> {
    }

    interface View {
        Activity getHostActivity();
        void close();
        void setProgressVisible(boolean visible);
        /**
         * UserActivity implements this by reading the fragment choice from its intent.
         */
        void showRequestedFragment();
    }

    interface Presenter extends BasePresenter {
        long getUserId();
        void refresh();
        ServerApi getServerApi();
        Boolean isFollowing(long userId);
        Boolean isLoggedIn();
        BatchFileUploader getFileUploader();
        void onResume();
        void release();
        void reset();
        User getUser();
    }
}
