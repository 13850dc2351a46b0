/*
 * Drives one form for registration, password reset and phone binding; the mode given to setRegMode
 * picks the title, the submit label and the visible controls when the view is created. A
 * verification code is requested for the typed number through the presenter's ServerApi. The
 * returned Captcha is kept, and a once-a-second countdown on a Handler keeps the send button
 * disabled until it runs out. submitRegister checks the number, password, stored Captcha and code
 * in turn, then posts a RegisterEvent with the current mode on the default EventBus. The presenter
 * comes from LoginActivity when the fragment attaches.
 */
package com.zenneno.gamecc.ui.login;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.LoginRegisterViewBinding;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.event.RegisterEvent.RegMode;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.StrUtils;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.Captcha;
import io.swagger.client.model.PostCaptchaApiResp;

import javax.inject.Inject;

import rx.Observer;

public class LoginRegisterFragment extends DialogFragment implements View.OnClickListener, LoginContract.FragmentView {
    private LoginRegisterViewBinding binding;
    private LoginContract.Presenter presenter;
    /**
     * Latest Captcha from a successful request, replaced by each later one. Its session id goes
     * into the RegisterEvent, and submitting is refused while it is null.
     */
    private Captcha captcha;
    /**
     * Read only in onViewCreated, so setRegMode must run before the view is created to change the
     * form.
     */
    private RegMode regMode = RegMode.REGISTER;
    /**
     * Filled into the number field only in RESET_PASSWORD mode and only when not null.
     */
    private String phone = null;

    /**
     * Posts the countdown ticks. It is replaced in onViewCreated and set to null in onDestroyView,
     * and startCountdown stops when it finds null.
     */
    Handler handler = new Handler();

    @Inject public LoginRegisterFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // requestCaptcha later reads the server API from this presenter, so the host must be a
        // LoginActivity that returns one.
        this.setPresenter(((LoginActivity)this.getActivity()).getPresenter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captchaButton: requestCaptcha(); break;
            case R.id.submitButton: submitRegister(); break;
            case R.id.closeButton: ((LoginActivity)this.getActivity()).finishIfNeeded(); break;
            case R.id.privacyButton: openPrivacyPolicy(); break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_register_view, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh Handler for each view, since onDestroyView nulled the one from any earlier view.
        handler = new Handler();

        if (regMode == RegMode.REGISTER) {
            this.getActivity().setTitle(R.string.register);
            binding.submitButton.setText(R.string.register);
        }
        else if (regMode == RegMode.RESET_PASSWORD) {
            this.getActivity().setTitle(R.string.reset_password);
            binding.submitButton.setText(R.string.reset_password);
            // Reset mode hides the agreement text and privacy button with INVISIBLE, so they keep
            // their space in the layout.
            binding.agreementView.setVisibility(View.INVISIBLE);
            binding.privacyButton.setVisibility(View.INVISIBLE);
            binding.codeField.setText("");
            binding.passwordField.setText("");
            if (phone != null) {
                binding.phoneField.setText(phone);
            }
        }
        else if (regMode == RegMode.BIND_PHONE) {
            this.getActivity().setTitle(R.string.bind_phone);
            binding.submitButton.setText(R.string.bind_phone);
            binding.codeField.setText("");
            binding.passwordField.setText("");
        }

        binding.captchaButton.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        binding.privacyButton.setOnClickListener(this);
        binding.closeButton.setOnClickListener(this);
    }

    /**
     * The countdown ends with the form: the ticks already posted are dropped, and a code that
     * arrives later starts none.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setRegMode(RegMode regMode, String phone) {
        this.regMode = regMode;
        this.phone = phone;
    }

    /**
     * For a remain of 60, the button keeps the sending text for the first second. It then counts
     * 60 down to 1, once a second, and is enabled with the send text one second after showing 1:
     * 61 seconds in all. A remain of 0 or less re-enables it after one second.
     */
    private void startCountdown(int remain) {
        if (handler == null) {
            return;
        }

        // Post in 1 second, takes int argument "remain".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (remain > 0) {
                    binding.captchaButton.setText(String.format(getResources().getString(R.string.resendCodePending), remain));
                    startCountdown(remain - 1);
                }
                else {
                    binding.captchaButton.setEnabled(true);
                    binding.captchaButton.setText(R.string.sendCode);
                }
            }
        }, 1000);
    }

    private void requestCaptcha() {
        // This local phone hides the field set by setRegMode, so the code is requested for
        // whatever is typed now.
        String phone = binding.phoneField.getText().toString().trim();
        if (phone.length() == 0) {
            ToastUtils.show(getActivity(), R.string.mobileNumberIsRequired);
            binding.phoneField.requestFocus();
            return;
        }

        // Same checks as in submitRegister, so a number that can get a code also passes them on
        // submit.
        if (!StrUtils.checkPhoneNum(phone)) {
            ToastUtils.show(getActivity(), R.string.invalidMobileNumber);
            binding.phoneField.requestFocus();
            return;
        }

        // The button is disabled before the request is sent. A failed request, an answer without a
        // captcha or the countdown reaching 0 enables it again.
        binding.captchaButton.setEnabled(false);
        binding.captchaButton.setText(R.string.sendingCode);

        // The callbacks change the captcha button directly, so they have to arrive on the main
        // thread; which thread they use depends on the Observable that requestCaptchaAsyn returns.
        presenter.getServerApi().requestCaptchaAsyn(phone).subscribe(new Observer<PostCaptchaApiResp>() {
            @Override
            public void onNext(PostCaptchaApiResp resp) {
                Captcha captcha = resp.getCaptcha();
                if (captcha != null) {
                    LoginRegisterFragment.this.captcha = captcha;
                    // The server's expiry becomes the countdown length in seconds, because each
                    // tick lasts one second.
                    startCountdown(captcha.getExpireIn());
                } else {
                    // No code was sent, so the request failed.
                    onError(null);
                }
            }

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(getActivity(), R.string.failure);
                binding.captchaButton.setEnabled(true);
                binding.captchaButton.setText(R.string.sendCode);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its message and focusing
     * the field where there is one.
     */
    private void submitRegister() {
        String phone = binding.phoneField.getText().toString().trim();
        if (phone.length() == 0) {
            ToastUtils.show(getActivity(), R.string.mobileNumberIsRequired);
            binding.phoneField.requestFocus();
            return;
        }
        if (!StrUtils.checkPhoneNum(phone)) {
            ToastUtils.show(getActivity(), R.string.invalidMobileNumber);
            binding.phoneField.requestFocus();
            return;
        }

        String password = binding.passwordField.getText().toString().trim();
        if (password.length() == 0) {
            ToastUtils.show(getActivity(), R.string.passwordIsRequired);
            binding.passwordField.requestFocus();
            return;
        }
        // The password is trimmed before the checks, so leading and trailing spaces are neither
        // counted nor sent.
        if (!StrUtils.checkPassword(password)) {
            ToastUtils.show(getActivity(), R.string.invalidPassword);
            binding.passwordField.requestFocus();
            return;
        }

        // A typed code is not enough: a Captcha exists only after a code request succeeded on this
        // fragment instance.
        if (captcha == null) {
            ToastUtils.show(getActivity(), R.string.noCaptchaSessionProvided);
            return;
        }

        String code = binding.codeField.getText().toString().trim();
        if (code.length() == 0) {
            ToastUtils.show(getActivity(), R.string.verificationCodeIsRequired);
            binding.codeField.requestFocus();
            return;
        }

        // One event type serves all three flows. It carries the trimmed number, password and code,
        // the stored Captcha's session id, and the mode from setRegMode.
        RegisterEvent event = new RegisterEvent(phone, password, code, captcha.getSessionid());
        event.mode = regMode;
        EventBus.getDefault().post(event);
    }

    private void openPrivacyPolicy() {
        // The page address is the urlBase string resource with privacy.php appended.
        startActivity(WebViewActivity.newIntent(getActivity(), getResources().getString(R.string.urlBase) + "privacy.php"));
    }
}
