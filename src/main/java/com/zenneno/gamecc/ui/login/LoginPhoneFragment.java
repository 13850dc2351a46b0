/*
 * Collects a mobile number and a password and posts them as a LoginEvent on the default EventBus,
 * but only after checking that neither is empty. The login button and the password field's
 * keyboard action both run submitLogin. The other buttons close the activity or ask LoginActivity
 * to open registration, password reset or the main login screen. The two text fields are looked up
 * in onCreateView and kept so that submitLogin can read them.
 */
package com.zenneno.gamecc.ui.login;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ToastUtils;

import javax.inject.Inject;

public class LoginPhoneFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Both fields are set in onCreateView and read by submitLogin, so submitLogin can run only
     * after the view exists.
     */
    private EditText accountField;
    private EditText passwordField;

    @Inject public LoginPhoneFragment() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                submitLogin();
                break;
            case R.id.closeButton:
                getActivity().finish();
                break;
            case R.id.registerButton:
                ((LoginActivity) getActivity()).openRegisterEmailPage(true);
                break;
            case R.id.resetPasswordButton:
                ((LoginActivity) getActivity()).openResetPasswordPage(null, true);
                break;
            case R.id.backButton:
                ((LoginActivity) getActivity()).showLoginFragment(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_phone_view, container, false);

        accountField = rootView.findViewById(R.id.accountField);

        passwordField = rootView.findViewById(R.id.passwordField);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textview, int id, KeyEvent keyevent) {
                // Submits on the done action or on any key-down event the editor reports.
                // Returning true marks every editor action as handled, so the keyboard's default
                // action does not follow.
                if (id == EditorInfo.IME_ACTION_DONE
                        || (keyevent != null && keyevent.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitLogin();
                }
                return true;
            }
        });

        View loginButton = rootView.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        View findPasswordButton = rootView.findViewById(R.id.resetPasswordButton);
        findPasswordButton.setOnClickListener(this);

        View backButton = rootView.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        View registerButton = rootView.findViewById(R.id.registerButton);
        registerButton.setOnClickListener(this);

        View cancelButton = rootView.findViewById(R.id.closeButton);
        cancelButton.setOnClickListener(this);

        initViews();
        this.getActivity().setTitle(R.string.loginTitle);
        return rootView;
    }

    private void initViews() {
    }

    private void submitLogin() {
        // The account is trimmed, so an entry of only spaces counts as empty and is rejected. The
        // password below is not trimmed, so a password made of spaces passes.
        String account = accountField.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            accountField.requestFocus();
            ToastUtils.show(getActivity(), R.string.mobileNumberIsRequired);
            return;
        }

        String password = passwordField.getText().toString();
        if (password.length() == 0) {
            passwordField.requestFocus();
            ToastUtils.show(getActivity(), R.string.passwordIsRequired);
            return;
        }

        // Each check stops at its first failure and focuses that field, so the event is posted
        // only with a non-empty account and password.
        LoginEvent event = new LoginEvent(account, password);
        EventBus.getDefault().post(event);
    }
}
