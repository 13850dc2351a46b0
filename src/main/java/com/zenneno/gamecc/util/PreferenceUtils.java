/*
 * Gives one place to open the app's private preferences file and to commit edits to it.
 */
package com.zenneno.gamecc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (privacy consent, one-time offers, permissions asked), kept in one
 * private preferences file.
 */
public class PreferenceUtils {

    public static SharedPreferences getCodePreferences(Context context) {
        // Every caller gets the same file by this name, and MODE_PRIVATE limits access to this
        // app.
        return context.getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    /**
     * Writes the edits in the background; readers see them at once.
     */
    public static void save(SharedPreferences.Editor editor) {
        // apply returns at once and reports no failure, whereas commit would block and return a
        // result.
        editor.apply();
    }
}
