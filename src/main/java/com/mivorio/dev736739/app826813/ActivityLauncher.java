package com.mivorio.dev736739.app826813;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial helper, so an interstitial may show on the way.
 */
public final class ActivityLauncher {

  static InterstitialHelper interstitialHelper;

  private ActivityLauncher() {
  }

  public static void launch(final Activity activity, final Intent intent) {
    if (interstitialHelper == null) {
      interstitialHelper = new InterstitialHelper(activity);
    }
    boolean willShowAd = interstitialHelper.runAfterAd(new Runnable() {
      @Override
      public void run() {
        activity.startActivity(intent);
      }
    });
    if (willShowAd) {
      interstitialHelper.showAd(activity);
    }
  }
}
