/*
 * Robolectric tests of the ad flow. Banner slots collapse when there is no ad, and a gallery tap
 * from the start screen waits for the interstitial. Each ActionTiming value decides when
 * runAfterAd's action runs. The tests drive the ad network through setHasAds and
 * finishInterstitial, and tearDown ends any open interstitial and turns ads off so the next test
 * starts clean.
 */
package com.mivorio.dev736739.app826813;

import static com.mivorio.dev736739.app826813.Screens.INDEXES;
import static com.mivorio.dev736739.app826813.Screens.PAGERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adnetwork.AdNetwork;

/** Banner slots, the interstitial on the way to a gallery, and the rules of the action timings. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

  /**
   * Counts how many times action has run. Each test or loop pass resets it before checking.
   */
  private final int[] runs = new int[1];
  private final Runnable action = () -> runs[0]++;

  @After
  public void tearDown() {
    AdNetwork.finishInterstitial(false);
    AdNetwork.setHasAds(false);
  }

  private static LinearLayout slot(MivorioActivity activity) {
    return (LinearLayout) activity.findViewById(R.id.contentAdLayout);
  }

  /**
   * Builds a helper on the application context and sets the timing that getAdState returns to the
   * base rules.
   */
  private static InterstitialHelper helper(int timing) {
    InterstitialHelper helper = new InterstitialHelper(RuntimeEnvironment.getApplication());
    helper.actionTiming = timing;
    return helper;
  }

  @Test
  public void withNoAdEveryBannerSlotTakesNoRoom() {
    Class<?>[][] screens = {INDEXES, PAGERS};
    for (Class<?>[] kind : screens) {
      for (Class<?> screen : kind) {
        // With ads off, requestBanner gives no view, so loadAd sets the slot to GONE.
        assertEquals(View.GONE, slot(Screens.open(screen, null)).getVisibility());
      }
    }
  }

  @Test
  public void aGalleryOpensAfterTheInterstitialAndItsBannerWaitsForIt() {
    AdNetwork.setHasAds(true);
    MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView entries =
        (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    // Position 1 is Gallery188664. Because an ad is loaded, launch holds startActivity back until
    // the interstitial ends, so nothing has started yet.
    shadowOf(entries).performItemClick(1);
    assertNull(shadowOf(launcher).getNextStartedActivity());

    // Opening the gallery while the interstitial shows makes AdLoader park its banner request
    // instead of filling the slot.
    MivorioActivity gallery = Screens.open(Gallery188664.class, null);
    assertEquals(0, slot(gallery).getChildCount());

    // Ending the ad unskipped runs the held startActivity. It also lets the waiting gallery load
    // its banner through onDelayedAdLoad, which fills and shows the slot.
    AdNetwork.finishInterstitial(false);
    Intent started = shadowOf(launcher).getNextStartedActivity();
    assertEquals(Gallery188664.class.getName(), started.getComponent().getClassName());
    assertEquals(1, slot(gallery).getChildCount());
    assertEquals(View.VISIBLE, slot(gallery).getVisibility());
  }

  @Test
  public void withNoAdEveryTimingRunsTheActionAtOnce() {
    // Covers all four timings, 0 through 3. Without an ad, runAfterAd returns false and runs the
    // action at once.
    for (int timing = ActionTiming.BEFORE_AD; timing <= ActionTiming.AFTER_CLOSE_OR_SKIP; timing++) {
      runs[0] = 0;
      assertFalse(helper(timing).runAfterAd(action));
      assertEquals(1, runs[0]);
    }
  }

  @Test
  public void beforeOrDuringTheAdTheActionRunsAtOnceAndOnlyOnce() {
    AdNetwork.setHasAds(true);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    for (int timing : new int[] {ActionTiming.BEFORE_AD, ActionTiming.DURING_AD}) {
      runs[0] = 0;
      InterstitialHelper helper = helper(timing);
      assertTrue(helper.runAfterAd(action));
      assertEquals(1, runs[0]);
      // The ad does show, but finishing it must not run the action a second time.
      assertTrue(helper.showAd(activity));
      AdNetwork.finishInterstitial(false);
      assertEquals(1, runs[0]);
    }
  }

  @Test
  public void afterCloseTheActionWaitsForTheCloseAndASkipDropsIt() {
    AdNetwork.setHasAds(true);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    InterstitialHelper helper = helper(ActionTiming.AFTER_CLOSE);
    helper.runAfterAd(action);
    helper.showAd(activity);
    // Under AFTER_CLOSE a skipped ad drops the action, so runs stays 0.
    AdNetwork.finishInterstitial(true);
    assertEquals(0, runs[0]);

    helper.runAfterAd(action);
    helper.showAd(activity);
    assertEquals(0, runs[0]);
    AdNetwork.finishInterstitial(false);
    assertEquals(1, runs[0]);
    // A further close report after the action has run must not repeat it.
    helper.onAdClosed();
    assertEquals(1, runs[0]);
  }

  @Test
  public void afterCloseOrSkipTheActionRunsOnEither() {
    AdNetwork.setHasAds(true);
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    InterstitialHelper helper = helper(ActionTiming.AFTER_CLOSE_OR_SKIP);
    // A skip is tried first, then a close. Each one must run the action exactly once.
    for (boolean skipped : new boolean[] {true, false}) {
      runs[0] = 0;
      helper.runAfterAd(action);
      helper.showAd(activity);
      assertEquals(0, runs[0]);
      AdNetwork.finishInterstitial(skipped);
      assertEquals(1, runs[0]);
    }
  }
}
