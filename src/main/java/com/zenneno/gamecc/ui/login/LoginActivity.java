/*
 * Shows one login screen at a time in a fragment host and serves the form screens' events.
 * onCreate opens either the register form, when the intent carries a mode, or the sign-in chooser.
 * A LoginEvent or RegisterEvent becomes a server API call through signIn, which shows the progress
 * bar, then posts the event's success or failure object on the bus and asks the presenter to
 * refresh on success. The activity stays registered on the bus from onCreate to onDestroy.
 */
package com.zenneno.gamecc.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.event.FailureEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.event.RegisterEvent.RegMode;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.component.dagger.ActionBarAccountAuthenticatorActivity;
import com.zenneno.gamecc.util.ToastUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import io.swagger.client.model.NewUser;

import java.util.Locale;

import javax.inject.Inject;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Observer;

/**
 * Hosts the login screens: the sign-in chooser (LoginMainFragment on devices set to China,
 * LoginGlobalMainFragment elsewhere), the phone form and the register form. It answers the
 * LoginEvent and RegisterEvent those screens post: the server API signs in and stores the account,
 * then the result is posted on the bus and the screen closes.
 */
public class LoginActivity extends ActionBarAccountAuthenticatorActivity implements LoginContract.View {
    /**
     * Keys for the register form's mode and phone in the intent that opens this screen.
     */
    private static final String EXTRA_MODE = "com.zenneno.gamecc.extra.login.mode";
    private static final String EXTRA_PHONE = "com.zenneno.gamecc.extra.login.phone";

    @Inject
    LoginPresenter presenter;

    /**
     * Raw Lazy holders; each get() returns the same fragment for this activity, and show casts it
     * to Fragment.
     */
    @Inject
    Lazy registerFragmentProvider;

    @Inject
    Lazy loginFragmentProvider;

    @Inject
    Lazy emailFragmentProvider;

    private ActivityFragmentHostBinding binding;

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens the register form in BIND_PHONE mode with no phone.
     */
    public static Intent createBindEmailIntent(Context context) {
        return createRegisterIntent(context, RegMode.BIND_PHONE, null);
    }

    public static Intent createResetPasswordIntent(Context context, String phone) {
        return createRegisterIntent(context, RegMode.RESET_PASSWORD, phone);
    }

    /**
     * The phone may be null; getStringExtra then returns null in onCreate.
     */
    private static Intent createRegisterIntent(Context context, RegMode mode, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_PHONE, phone);
        return intent;
    }

    public LoginContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        // The data-bound toolbar becomes the action bar, so the binding must be set first.
        setSupportActionBar(binding.toolbar);
        setLoading(false);
        presenter.setView(this);
        // Registered here and dropped in onDestroy, so the bus stops delivering once the activity
        // is destroyed.
        EventBus.getDefault().register(this);

        // On recreation the fragment manager restores the shown fragment, so nothing is added
        // again.
        if (savedInstanceState == null) {
            // No mode in the intent means a plain sign-in, as from startLoginActivity.
            RegMode mode = (RegMode) getIntent().getSerializableExtra(EXTRA_MODE);
            if (mode != null) {
                openRegisterPage(mode, getIntent().getStringExtra(EXTRA_PHONE), false);
            } else {
                showLoginFragment(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void close() {
        finish();
    }

    public void showLoginFragment(boolean animated) {
        // Compares the default locale's country with the country of Locale.CHINA; the language is
        // ignored.
        boolean china = Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
        show((Fragment) (china ? registerFragmentProvider : loginFragmentProvider).get(), animated);
    }

    public void showEmailFragment(boolean animated) {
        show((Fragment) emailFragmentProvider.get(), animated);
    }

    public void openRegisterEmailPage(boolean animated) {
        openRegisterPage(RegMode.REGISTER, null, animated);
    }

    public void openResetPasswordPage(String phone, boolean animated) {
        openRegisterPage(RegMode.RESET_PASSWORD, phone, animated);
    }

    private void openRegisterPage(RegMode mode, String phone, boolean animated) {
        // Each call makes a new form with its mode and phone set before it is shown.
        LoginRegisterFragment fragment = LoginRegisterFragment_Factory.newInstance();
        fragment.setRegMode(mode, phone);
        show(fragment, animated);
    }

    /**
     * Goes back to the screen that opened the form, or closes when the form was the first screen.
     */
    public void finishIfNeeded() {
        // Only animated changes go on the back stack, so a form shown first with no animation
        // closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * An animated change can be undone with Back.
     */
    private void show(Fragment fragment, boolean animated) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.addToBackStack(null);
        }
        // Replace, not add, so only one screen is in the frame.
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    private void setLoading(boolean loading) {
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Mode 0 is the account and password, mode 4 a Facebook token. Modes 1 to 3 name sign-in
     * services this build has no client for, so they fail.
     */
    public void onEventMainThread(LoginEvent event) {
        // Code 0 signs in with username and password and returns at once.
        if (event.code == 0) {
            signIn(presenter.getServerApi().login(event.username, event.password), event.toSuccess(), event.toFailure());
            return;
        }
        // Every other code goes to ShareUtils with a callback that signs in with the token the
        // callback gets.
        ShareUtils.handleFacebookLoginEvent(this, event, new ShareUtils.GenerateLoginCodeResult() {
            @Override
            public void onResult(LoginEvent facebookEvent) {
                signIn(presenter.getServerApi().convertToken(facebookEvent.token), facebookEvent.toSuccess(), facebookEvent.toFailure());
            }
        });
        // Codes other than 4 also post a failure at once, without waiting for that helper.
        if (event.code != 4) {
            EventBus.getDefault().post(event.toFailure());
        }
    }

    /**
     * Registering and resetting the password both sign in with the phone and the new password;
     * binding stores the phone on the signed-in user.
     */
    public void onEventMainThread(RegisterEvent event) {
        ServerApi api = presenter.getServerApi();
        Observable<?> call;
        if (event.mode == RegMode.REGISTER) {
            call = api.register(event.account, event.password, event.code, event.sessionid);
        } else if (event.mode == RegMode.RESET_PASSWORD) {
            call = api.resetPassword(event.account, event.password, event.code, event.sessionid);
        } else {
            // Any other mode, such as BIND_PHONE, patches the current user with the entered phone.
            NewUser user = new NewUser();
            user.setPhone(event.account);
            call = api.patchMe(user);
        }
        signIn(call, event.toSuccess(), event.toFailure());
    }

    private void signIn(Observable<?> call, final Object success, final FailureEvent failure) {
        // Shown before subscribing; both onError and onNext hide it again.
        setLoading(true);
        call.subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                setLoading(false);
                // The failure and success objects come from the event, made before the call
                // started.
                EventBus.getDefault().post(failure);
                ToastUtils.show(LoginActivity.this, R.string.failure);
            }

            @Override
            public void onNext(Object result) {
                setLoading(false);
                EventBus.getDefault().post(success);
                // Only after success does the presenter refresh the view.
                presenter.refreshView();
            }
        });
    }
}
