/*
 * Coordinates ads from the Google Mobile Ads SDK. initAds starts the SDK and creates the app-open
 * manager; once initialization completes, it preloads a rewarded ad and sets the initialized flag.
 * The one loaded rewarded ad sits in a static field shared by load and show. showRewardedAd either
 * shows that ad with the user's id attached for server-side verification or, when no ad is ready,
 * loads one and shows it from the load callback. Dismissal or a failed show clears the field, so
 * each ad is shown at most once.
 */
package com.zenneno.gamecc.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.zenneno.gamecc.util.AlertUtils;

public class AdsUtils {
    private static RewardedAd rewardedAd;
    private final static String TAG = "AdsUtils";
    private static AppOpenManager appOpenManager;
    /**
     * Set only in the SDK initialization callback; until then showRewardedAd won't load and shows
     * an alert instead.
     */
    private static boolean initialized = false;

    public static void placeholder() {

    }

    public static int getLoadTimeoutMillis() {
        return 3000;
    }

    public static void initAds(Application app) {
        try {
            // From API 28, WebView data directories can't be shared between processes, so any
            // process whose name differs from the package gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                String packageName = app.getPackageName();

                if (!packageName.equalsIgnoreCase(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }

            MobileAds.initialize(app, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Preloads with no onLoaded, so a failed load here is only logged and raises
                    // no alert.
                    loadRewardedAd(app, null);
                    initialized = true;
                }
            });

            // Its constructor registers for activity and process lifecycle events, and those
            // events drive app-open ad display.
            appOpenManager = new AppOpenManager(app);
        }catch (Exception e) {
        }
    }

    private static void showRewardedAdAfterLoad(Activity activity, String userId) {
        showRewardedAd(activity, userId);
    }

    /**
     * onLoaded runs only after a successful load; passing one also makes a failure raise an alert,
     * while null keeps failures silent.
     */
    public static void loadRewardedAd(Context context, Runnable onLoaded) {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, "<REWARDED_AD_UNIT_ID>", adRequest,
                new RewardedAdLoadCallback(){
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d(TAG, "Ad was loaded.");
                        if (rewardedAd!=null && onLoaded!=null) {
                            onLoaded.run();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        rewardedAd = null;
                        if (onLoaded!=null) {
                            AlertUtils.showAlert(context, "Ads failed to load, please wait a while and try again:" + loadAdError.getMessage());
                        }
                    }
                });
    }

    public static void showAppOpenAd() {
        if (appOpenManager!=null) {
            appOpenManager.showAdIfAvailable();
        }
    }

    /**
     * Returns true only when an ad was handed to the SDK to show; a missing login or a missing ad
     * returns false.
     */
    public static boolean showRewardedAd(Activity activity, String userId) {
        Log.v(TAG, "showRewaredAd");
        if (userId==null || userId.isEmpty()) {
            AlertUtils.showAlert(activity, "you should login first to view an ads");
            return false;
        }

        if (rewardedAd == null) {
            if (initialized) {
                // The callback re-enters this method, so the ad appears once it loads even though
                // this call returns false.
                loadRewardedAd(activity, () -> showRewardedAdAfterLoad(activity, userId));
            }else {
                Log.d(TAG, "The rewarded ad wasn't inited yet.");
                AlertUtils.showAlert(activity, "Ads not inited, please wait a few while and try again");
            }

            return false;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.");
                // The failed ad is dropped, so the next request loads a fresh one.
                rewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                Log.d(TAG, "Ad was dismissed.");
                rewardedAd = null;
            }
        });

        // The user id travels with the reward event, so a server-side callback can credit that
        // user.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(userId).build();
        rewardedAd.setServerSideVerificationOptions(options);

        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d(TAG, "The user earned the reward.");
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();

                // Only the "credit" reward type, matched without regard to case, produces an
                // alert; any other type stays silent.
                if (rewardType.equalsIgnoreCase("credit")) {
                    AlertUtils.showAlert(activity, "you have just received " + rewardAmount + " credits");
                }
            }
        });

        return true;
    }
}
