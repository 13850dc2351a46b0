// Plain stand-in for the Facebook SDK's login button (the SDK is not served beside AndroidX): a
// button in the login layout; no login goes through it.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
