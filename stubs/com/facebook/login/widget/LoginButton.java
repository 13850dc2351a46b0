// Plain stand-in for the Facebook SDK's login button (the SDK is not served beside AndroidX): a
// button in the login layout; no login goes through it: a click reports an error to the callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continue with Facebook");
        // A click only calls onError, where the Facebook SDK starts a login; the callback manager,
        // permissions and fragment given are all ignored.
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onError(new FacebookException("Facebook login is not available"));
            }
        });
    }

    public void setPermissions(List<String> permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
