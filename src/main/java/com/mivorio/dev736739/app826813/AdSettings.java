package com.mivorio.dev736739.app826813;

/**
 * Where a banner slot stands on a screen; the ad network is told it with each request.
 */
public final class AdSettings {

  public enum Position {
    CONTENT
  }

  private AdSettings() {
  }
}
