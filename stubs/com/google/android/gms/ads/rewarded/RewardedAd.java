// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// a load always reports a failure, so no RewardedAd is ever made.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // Always fails, at once and inside this call, where the Google Mobile Ads SDK calls back
        // after a network load.
        callback.onAdFailedToLoad(LoadAdError.noFill());
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setServerSideVerificationOptions(ServerSideVerificationOptions options);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
