/*
 * Shows a login screen with a Facebook login button and two plain buttons: one closes the activity
 * and the other switches LoginActivity to the email screen. A CallbackManager made in onCreate is
 * registered with the login button in onCreateView. onActivityResult hands that manager the result
 * of the Facebook login flow, which then runs one of the three callbacks. A successful login sets
 * the activity's result to OK and posts a mode 4 LoginEvent carrying the access token on the
 * default EventBus.
 */
package com.zenneno.gamecc.ui.login;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.LoginGlobalMainViewBinding;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ToastUtils;

import java.util.Arrays;

import javax.inject.Inject;

public class LoginGlobalMainFragment extends DialogFragment implements View.OnClickListener {
    private LoginGlobalMainViewBinding binding;
    /**
     * Set in onCreate, which runs before onCreateView registers it with the login button.
     */
    private CallbackManager callbackManager;

    @Inject public LoginGlobalMainFragment() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("LoginGlobalMainFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook login reports back through this fragment's activity result, so the
        // callbacks registered in onCreateView run only after this hand-off.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                getActivity().finish();
                break;
            case R.id.rightButton:
                ((LoginActivity) getActivity()).showEmailFragment(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_global_main_view, container, false);

        binding.rightButton.setOnClickListener(this);

        // Asks only for the email permission. setFragment makes the button start the login from
        // this fragment, so the result arrives in this fragment's onActivityResult.
        binding.loginButton.setPermissions(Arrays.asList("email"));
        binding.loginButton.setFragment(this);
        binding.loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The result is set before the event is posted, so a subscriber that finishes the
                // activity on this event passes RESULT_OK back to the caller.
                getActivity().setResult(Activity.RESULT_OK);
                LoginEvent event = new LoginEvent(4);
                // The token gets a "facebook-app " prefix, so a token abc is sent as "facebook-app
                // abc".
                event.token = "facebook-app " + loginResult.getAccessToken().getToken();
                EventBus.getDefault().post(event);
            }

            @Override public void onCancel() {
                getActivity().setResult(Activity.RESULT_CANCELED);
                ToastUtils.show(getActivity(), "facebook login canceled");
            }

            @Override public void onError(FacebookException exception) {
                ToastUtils.show(getActivity(), "fail to login with facebook:" + exception.toString());
            }
        });

        binding.leftButton.setOnClickListener(this);

        initViews();
        this.getActivity().setTitle(R.string.loginTitle);
        return this.binding.getRoot();
    }

    private void initViews() {
    }
}
