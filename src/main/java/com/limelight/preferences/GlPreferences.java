package com.limelight.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The GPU renderer name and the OS build fingerprint it was read under, kept in shared
 * preferences; both read as "" until written.
 */
public class GlPreferences {
    private static final String PREF_NAME = "GlPreferences";
    private static final String FINGERPRINT_KEY = "fingerprint";
    private static final String RENDERER_KEY = "renderer";

    private final SharedPreferences prefs;
    public String savedFingerprint;
    public String glRenderer;

    private GlPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        savedFingerprint = prefs.getString(FINGERPRINT_KEY, "");
        glRenderer = prefs.getString(RENDERER_KEY, "");
    }

    public static GlPreferences readPreferences(Context context) {
        return new GlPreferences(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Written at once, since the probe finishes right after.
     */
    public void writePreferences() {
        prefs.edit()
                .putString(FINGERPRINT_KEY, savedFingerprint)
                .putString(RENDERER_KEY, glRenderer)
                .commit();
    }
}
