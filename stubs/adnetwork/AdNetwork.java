/*
 * Stand-in for the ad network's SDK, a host service that is not rebuilt here. It answers "no ad"
 * to every request, so banner slots stay empty and no interstitial shows. Only a test's own call
 * to setHasAds(true) gives it ads: a banner is then a plain labelled view, and an interstitial
 * stays up until the test finishes it as the person would, by closing or skipping it.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class AdNetwork {

  /** Told how a shown interstitial ended. */
  public interface InterstitialListener {
    void onFinished(boolean skipped);
  }

  private static boolean hasAds;
  private static InterstitialListener shownInterstitial;

  private AdNetwork() {
  }

  public static void setHasAds(boolean ads) {
    hasAds = ads;
  }

  /** A banner for the placement, or null when the network has no ad. */
  public static View requestBanner(Context context, String placement) {
    if (!hasAds) {
      return null;
    }
    TextView banner = new TextView(context);
    banner.setText("Ad");
    return banner;
  }

  public static boolean hasInterstitial(String placement) {
    return hasAds;
  }

  /** Shows an interstitial for the placement; false when the network has none. */
  public static boolean showInterstitial(Activity activity, String placement,
      InterstitialListener listener) {
    shownInterstitial = hasAds ? listener : null;
    return hasAds;
  }

  /** The person closes or skips the interstitial on screen. */
  public static void finishInterstitial(boolean skipped) {
    InterstitialListener listener = shownInterstitial;
    shownInterstitial = null;
    if (listener != null) {
      listener.onFinished(skipped);
    }
  }
}
