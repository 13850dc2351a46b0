/*
 * Holds the account, server and upload objects handed in at construction for the login screens.
 * Fragments reach the server API through getServerApi, and refreshView closes the attached view.
 */
package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

public class LoginPresenter implements LoginContract.Presenter{
    private LoginContract.View view;
    private AccountDataManager accountDataManager;
    private ServerApi serverApi;
    private BatchFileUploader batchFileUploader;

    public LoginPresenter(AccountDataManager accountDataManager, ServerApi serverApi, BatchFileUploader batchFileUploader) {
        this.accountDataManager = accountDataManager;
        this.serverApi = serverApi;
        this.batchFileUploader = batchFileUploader;
    }

    public void refreshView() {
        // setView must run first; with no view set this throws NullPointerException.
        view.close();
    }

    public void setView(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public ServerApi getServerApi() {
        return serverApi;
    }
}
