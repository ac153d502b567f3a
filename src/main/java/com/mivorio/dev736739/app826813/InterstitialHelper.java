package com.mivorio.dev736739.app826813;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import adnetwork.AdNetwork;

/**
 * The app's interstitial: asks the ad network for one under the default id and reports how it
 * ended to the rules of InterstitialHelperBase. Actions run once the ad is closed or skipped.
 * Creating it registers the audio service receiver for local broadcasts.
 */
public class InterstitialHelper extends InterstitialHelperBase {

  int actionTiming = ActionTiming.AFTER_CLOSE_OR_SKIP;
  private boolean dismissed;

  public InterstitialHelper(Context context) {
    appContext = context.getApplicationContext();
    localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
    audioServiceReceiver = new AudioServiceReceiver();
    localBroadcastManager.registerReceiver(audioServiceReceiver, new IntentFilter(""));
  }

  @Override
  protected boolean showAd(Activity activity) {
    dismissed = false;
    AdLoader.interstitialShowing = AdNetwork.showInterstitial(activity, getDefaultId(),
        new AdNetwork.InterstitialListener() {
          @Override
          public void onFinished(boolean skipped) {
            onAdCompleted();
            if (skipped) {
              onAdSkipped();
            } else {
              onAdClosed();
            }
          }
        });
    return AdLoader.interstitialShowing;
  }

  @Override
  protected boolean canShowAd() {
    return ready && isAdLoaded();
  }

  @Override
  protected void onAdCompleted() {
    dismissed = true;
  }

  @Override
  protected int getAdState() {
    return actionTiming;
  }

  @Override
  protected boolean isAdDismissed() {
    return dismissed;
  }

  @Override
  protected boolean isAdLoaded() {
    return AdNetwork.hasInterstitial(getDefaultId());
  }
}
