/*
 * Holds typed references to a login screen's five buttons and a footer text. The constructor
 * stores each view once in a final field, in the order the buttons are numbered, and passes the
 * root and binding object to the base binding.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoginMainViewBinding extends ViewDataBinding {
    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final Button fourthButton;

    public final Button fifthButton;

    public final TextView footerText;

    protected LoginMainViewBinding(Object obj, View view, int i, Button button, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, TextView textView) {
        super(obj, view, i);
        this.firstButton = button;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.footerText = textView;
    }
}
