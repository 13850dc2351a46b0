/*
 * Gives typed, final references to the register form's views, each set once by the constructor.
 * The class is abstract, so a concrete binding creates it, and callers reach each view through its
 * field instead of finding it by id.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the register form: phone, verification code and password, the button that sends the
 * code, the submit button, the agreement text with its privacy link, and the close button.
 */
public abstract class LoginRegisterViewBinding extends ViewDataBinding {
    public final Button closeButton;

    public final Button submitButton;

    public final Button captchaButton;

    public final EditText passwordField;

    public final EditText codeField;

    public final EditText phoneField;

    public final TextView privacyButton;

    public final TextView agreementView;

    /**
     * passwordLayout only frames the password field; the form reads nothing from it.
     */
    protected LoginRegisterViewBinding(Object obj, View view, int i, Button closeButton, Button submitButton, Button captchaButton, EditText passwordField, EditText codeField, FrameLayout passwordLayout, EditText phoneField, TextView privacyButton, TextView agreementView) {
        // obj, view and i go unchanged to ViewDataBinding as its binding component, root view and
        // local field count.
        super(obj, view, i);
        // These fields are final, so each view is set once here and never replaced.
        this.closeButton = closeButton;
        this.submitButton = submitButton;
        this.captchaButton = captchaButton;
        this.passwordField = passwordField;
        this.codeField = codeField;
        this.phoneField = phoneField;
        this.privacyButton = privacyButton;
        this.agreementView = agreementView;
    }
}
