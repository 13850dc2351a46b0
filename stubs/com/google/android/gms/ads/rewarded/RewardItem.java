// Plain stand-in for Google mobile ads (not served): no ad network is reached and no ad ever loads;
// the reward a rewarded ad grants (never granted here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
