/*
 * Base for interstitial ad helpers: a subclass reports whether an ad can show and which
 * ActionTiming applies, and this class decides when the single stored action runs. runAfterAd
 * stores the action and may run it at once, while onAdClosed and onAdSkipped run it later
 * depending on getAdState. Each of these notifies AdLoader once the interstitial is finished.
 * Static fields hold shared audio-playback state that AudioServiceReceiver updates.
 */
package com.mivorio.dev736739.app826813;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
  private Runnable pendingAction;

  static boolean awaitingAudioResume;
  static AudioItem currentAudio;
  static Context appContext;
  static LocalBroadcastManager localBroadcastManager;
  static AudioServiceReceiver audioServiceReceiver;

  boolean ready = true;

  public String getDefaultId() {
    return "developer_forgot_about_this_one";
  }

  private void runPendingAction() {
    // Clearing after running means the action executes at most once per runAfterAd call.
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  protected abstract boolean showAd(Activity activity);

  protected abstract boolean canShowAd();

  protected abstract void onAdCompleted();

  protected abstract int getAdState();

  protected abstract boolean isAdDismissed();

  protected abstract boolean isAdLoaded();

  protected final void onAdClosed() {
    // With AFTER_CLOSE or AFTER_CLOSE_OR_SKIP the pending action runs here; AdLoader is notified
    // in every case.
    if (getAdState() == ActionTiming.AFTER_CLOSE || getAdState() == ActionTiming.AFTER_CLOSE_OR_SKIP) {
      runPendingAction();
    }

    AdLoader.onInterstitialFinished();
  }

  protected final void onAdSkipped() {
    // Only AFTER_CLOSE_OR_SKIP runs the action on skip; under AFTER_CLOSE a skipped ad leaves it
    // pending.
    if (getAdState() == ActionTiming.AFTER_CLOSE_OR_SKIP) {
      runPendingAction();
    }

    AdLoader.onInterstitialFinished();
  }

  public final boolean runAfterAd(Runnable action) {
    // Returns whether an ad will show. If not, or under DURING_AD, the action runs now and
    // AdLoader is notified at once; under BEFORE_AD it has already run. Under AFTER_CLOSE with an
    // ad available it waits for onAdClosed.
    pendingAction = action;

    if(getAdState() == ActionTiming.BEFORE_AD){
      runPendingAction();
    }

    boolean willShowAd = canShowAd();
    if(!willShowAd || getAdState() == ActionTiming.DURING_AD){
      runPendingAction();
      AdLoader.onInterstitialFinished();
    }

    return willShowAd;
  }


  public static class AudioServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
      // Only a Paused state while awaitingAudioResume is set stores the parcelable extra in
      // currentAudio and lowers the flag; other states change nothing.
      if(intent != null && "".equals(intent.getAction())){
        String stateStr = intent.getStringExtra("");
        AudioPlaybackService.PlayerState state = AudioPlaybackService.PlayerState.valueOf(stateStr);

        switch(state){
          case Paused:
            if (awaitingAudioResume) {
              currentAudio = intent.getParcelableExtra("");
              awaitingAudioResume = false;
            }
            break;
        }
      }
    }
  }
}
