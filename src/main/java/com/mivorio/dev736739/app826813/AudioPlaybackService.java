package com.mivorio.dev736739.app826813;

/**
 * The states that the audio playback service reports to the interstitial helper's receiver.
 */
public final class AudioPlaybackService {

  public enum PlayerState {
    Playing, Paused, Stopped
  }

  private AudioPlaybackService() {
  }
}
