/*
 * Checks how the receiver that InterstitialHelper registers treats playback states. A Playing
 * broadcast leaves the stored audio untouched while a resume is awaited. A Paused broadcast stores
 * the item and clears the wait.
 */
package com.mivorio.dev736739.app826813;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {

  /**
   * The receiver reads the state and the item under one extra name, which one Bundle cannot hold
   * twice, so this intent answers each read as the playback service's broadcast means it.
   */
  private static Intent stateIntent(final String state, final AudioItem item) {
    // The empty action matches the filter with the empty action that the helper registers its
    // receiver under.
    return new Intent("") {
      @Override
      public String getStringExtra(String name) {
        return state;
      }

      @SuppressWarnings("unchecked")
      @Override
      public <T extends Parcelable> T getParcelableExtra(String name) {
        return (T) item;
      }
    };
  }

  @Test
  public void onlyAPauseWhileAwaitingResumeKeepsTheAudio() {
    // Creating a helper registers the receiver on the shared static LocalBroadcastManager that the
    // test sends through.
    new InterstitialHelper(RuntimeEnvironment.getApplication());
    AudioItem item = new AudioItem("content://audio/1");
    // The static fields are set by hand so the result does not depend on earlier tests.
    InterstitialHelperBase.currentAudio = null;
    InterstitialHelperBase.awaitingAudioResume = true;

    // sendBroadcastSync delivers before it returns, so the assertions that follow see the
    // receiver's effect at once.
    InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(stateIntent("Playing", item));
    assertNull(InterstitialHelperBase.currentAudio);
    assertTrue(InterstitialHelperBase.awaitingAudioResume);

    InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(stateIntent("Paused", item));
    assertSame(item, InterstitialHelperBase.currentAudio);
    assertFalse(InterstitialHelperBase.awaitingAudioResume);
  }
}
