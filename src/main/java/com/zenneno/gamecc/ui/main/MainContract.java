/*
 * Defines the main screen's contract. The activity-side View shows progress and sets up the
 * drawer. The Presenter exposes the API client, login state and refresh, and FragmentView marks
 * fragments bound to that presenter.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.Post;

public interface MainContract {
    interface View {
        void setProgressVisible(Boolean visible);

        BaseActivity getBaseActivity();

        void setupDrawer();
    }

    interface Presenter extends BasePresenter {
        Boolean togglePostLike(Post post);

        ServerApi getApi();

        Boolean isLoggedIn();

        long getUserId();

        Boolean hasNotifications();

        void refresh();
    }

    interface FragmentView extends BaseView<Presenter> {
    }
}
