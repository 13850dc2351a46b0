package com.zenneno.gamecc.ui.component;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;

/**
 * Alert dialogs in the light dialog theme, whatever the theme of the calling screen.
 */
public class LightAlertDialog {
    public static class Builder {
        public static AlertDialog.Builder obtain(Context context) {
            return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        }

        public static AlertDialog.Builder create(Context context) {
            return obtain(context);
        }
    }
}
