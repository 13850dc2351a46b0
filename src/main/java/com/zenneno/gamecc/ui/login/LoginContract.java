/*
 * LoginActivity implements View, so the presenter can finish it through close; every sign-in and
 * register call in LoginActivity reads its API from getServerApi.
 */
package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;

/**
 * Contract for the login screens: a fragment view bound to a Presenter, the activity-level View
 * that the presenter closes, and the Presenter that hands out the server API.
 */
public interface LoginContract {
    interface FragmentView extends BaseView<Presenter> {
    }

    interface View {
        void close();
    }

    interface Presenter extends BasePresenter {
        ServerApi getServerApi();
    }
}
