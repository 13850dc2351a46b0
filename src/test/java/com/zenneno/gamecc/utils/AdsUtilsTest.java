package com.zenneno.gamecc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
  private String alert() {
    shadowOf(Looper.getMainLooper()).idle();
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void theRewardedAdAsksForALoginThenSaysNoAdLoaded() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    assertFalse(AdsUtils.showRewardedAd(activity, null));
    assertEquals("you should login first to view an ads", alert());

    AdsUtils.initAds(RuntimeEnvironment.getApplication());
    assertFalse(AdsUtils.showRewardedAd(activity, "7"));
    assertTrue(alert().startsWith("Ads failed to load"));
  }
}
