/*
 * Holds typed references to a login screen's left and right buttons, a Facebook login button and a
 * message text. The constructor stores each view once in a final field and forwards the root and
 * binding object to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;

public abstract class LoginGlobalMainViewBinding extends ViewDataBinding {
    public final Button leftButton;

    public final Button rightButton;

    public final LoginButton loginButton;

    public final TextView messageText;

    protected LoginGlobalMainViewBinding(Object obj, View view, int i, Button button, Button rightButton, LoginButton loginButton, TextView textView) {
        super(obj, view, i);
        this.leftButton = button;
        this.rightButton = rightButton;
        this.loginButton = loginButton;
        this.messageText = textView;
    }
}
