/*
 * Holds a splash screen for the load timeout that AdsUtils reports, then starts MainActivity,
 * finishes itself and asks AdsUtils to show the app-open ad. The Handler is created on the main
 * thread, so launchMain runs there.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zenneno.gamecc.utils.AdsUtils;

public class SplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    private void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // Requested after finish(), while MainActivity is already starting.
        AdsUtils.showAppOpenAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(this::launchMain, AdsUtils.getLoadTimeoutMillis());
    }

    /**
     * Leaving the splash before its delay ends opens no main screen.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
