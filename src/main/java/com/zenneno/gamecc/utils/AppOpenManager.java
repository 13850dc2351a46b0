/*
 * Keeps at most one app-open ad and shows it when the app process comes to the foreground. The
 * ON_START process event calls showAdIfAvailable, which shows the held ad only if three things
 * hold: it is under four hours old, this manager has shown fewer than three ads, and the tracked
 * current activity is the splash or main screen. Otherwise it starts a load. Activity callbacks
 * keep currentActivity up to date, and dismissal clears the ad and loads the next one.
 */
package com.zenneno.gamecc.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zenneno.gamecc.App;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.SplashActivity;

import java.util.Date;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    /**
     * Static, so it is shared across instances; it blocks a second show while an ad is on screen.
     */
    private static boolean isShowingAd = false;
    private final App app;
    private Activity currentActivity;
    private long shownCount = 0;

    public AppOpenManager(Application app) {
        // The cast requires the application to be the App subclass; registering here starts the
        // flow of events as soon as the manager exists.
        this.app = (App) app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadedWithin(long hours) {
        // An ad loaded five hours ago gives 18,000,000 ms, above the 14,400,000 allowed for 4
        // hours, so it counts as stale.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (hours * numMilliSecondsPerHour));
    }

    public void loadAd() {
        // Availability also checks the current activity, so a fresh ad held while another screen
        // is in front does not stop a new load.
        if (isAdAvailable())
            return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            // A failed load leaves the fields as they were; the next showAdIfAvailable call tries
            // again.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };

        AdRequest request = createAdRequest();
        AppOpenAd.load(
                this.app,
                "<APP_OPEN_AD_UNIT_ID>",
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                this.loadCallback);
    }

    public boolean isAdAvailable() {
        boolean adAvailable = this.appOpenAd!=null && wasLoadedWithin(4) && shownCount<3;

        if (adAvailable) {
            // The class must match exactly: subclasses of the splash or main activity don't
            // qualify, and a null current activity blocks the ad.
            return this.currentActivity!=null && (this.currentActivity.getClass()== SplashActivity.class || this.currentActivity.getClass()==MainActivity.class);
        }

        return adAvailable;
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The flag and counter change only when the ad actually appears, so
                            // after three shows no further ad is available.
                            isShowingAd = true;
                            shownCount++;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(this.currentActivity);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart");
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("AppOpenManager", "onActivityStarted");
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("AppOpenManager", "onActivityResumed");
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, so no ad shows until another activity starts or
        // resumes.
        currentActivity = null;
    }
}
