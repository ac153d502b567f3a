package com.mivorio.dev736739.app826813;

/**
 * When an action handed to InterstitialHelperBase.runAfterAd runs, relative to the ad.
 */
public final class ActionTiming {
  public static final int BEFORE_AD = 0;
  public static final int DURING_AD = 1;
  public static final int AFTER_CLOSE = 2;
  public static final int AFTER_CLOSE_OR_SKIP = 3;

  private ActionTiming() {
  }
}
