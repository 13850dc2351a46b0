/*
 * Static helpers that show alert dialogs built with LightAlertDialog, plus a login prompt. The
 * overloads that take resource ids resolve them to strings and hand off to the String versions.
 * Those draw a dialog with an OK button that runs an optional action. Each method that draws a
 * dialog first skips it when the activity is finishing, and casts the passed Context to Activity
 * for that check.
 */
package com.zenneno.gamecc.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.login.LoginActivity;

public class AlertUtils {
    public static void showAlert(Context context, int res) {
        showAlert(context, context.getResources().getString(res), null);
    }

    public static void showAlert(Context context, int res, Runnable action) {
        showAlert(context, context.getResources().getString(res), action);
    }

    public static void showAlert(Context context, int title, int message, Runnable action) {
        String messageText = context.getResources().getString(message);
        showAlert(context, context.getResources().getString(title), messageText, action);
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    public static void showAlert(Context context, String message, final Runnable action) {
        // Because of this cast, the Context must be an Activity; any other Context throws
        // ClassCastException before anything is shown.
        if (((Activity)context).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(context)
                .setTitle("")
                .setMessage(message)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null action, OK only dismisses the dialog.
                        if (action != null) {
                            action.run();
                        }
                    }
                });

        // With a follow-up action the dialog must be confirmed explicitly
        if (action != null) {
            builder.setCancelable(false);
        }

        builder.show();
    }

    /**
     * Unlike the message-only overload, this one stays cancelable even when an action is given, so
     * closing it with back or an outside touch skips the action.
     */
    public static void showAlert(Context context, String title, String message, final Runnable action) {
        if (((Activity)context).isFinishing()) {
            return;
        }

        LightAlertDialog.Builder.obtain(context)
                .setTitle(title)
                .setMessage(message)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) {
                            action.run();
                        }
                    }
                })
                .show();
    }

    /**
     * Cannot be dismissed with back or an outside touch; Login starts LoginActivity from the given
     * activity, and Cancel, having no listener, just closes the dialog.
     */
    public static void showNeedLogin(final Activity context) {
        if (context.isFinishing()) {
            return;
        }

        LightAlertDialog.Builder.obtain(context)
                .setTitle(R.string.login_require_action)
                .setMessage(R.string.login_message)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.startLoginActivity(context);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
