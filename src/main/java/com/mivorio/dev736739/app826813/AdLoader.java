package com.mivorio.dev736739.app826813;

import android.view.View;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * Loads banners from the ad network into the screens' ad slots; a slot with no ad takes no room.
 * A load asked while an interstitial is showing waits until it has finished, and then goes back to
 * the screen's onDelayedAdLoad().
 */
public final class AdLoader {

  static boolean interstitialShowing;
  private static MivorioActivity waitingActivity;

  private AdLoader() {
  }

  public static void loadAd(MivorioActivity activity, LinearLayout layout) {
    loadAd(activity, layout, AdSettings.Position.CONTENT);
  }

  public static void loadAd(MivorioActivity activity, LinearLayout layout,
      AdSettings.Position position) {
    if (interstitialShowing) {
      waitingActivity = activity;
      return;
    }
    View banner = AdNetwork.requestBanner(activity, position.name());
    layout.removeAllViews();
    if (banner != null) {
      layout.addView(banner);
    }
    layout.setVisibility(banner != null ? View.VISIBLE : View.GONE);
  }

  public static void onInterstitialFinished() {
    interstitialShowing = false;
    MivorioActivity activity = waitingActivity;
    waitingActivity = null;
    if (activity != null) {
      activity.onDelayedAdLoad();
    }
  }
}
