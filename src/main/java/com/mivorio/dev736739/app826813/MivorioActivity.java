package com.mivorio.dev736739.app826813;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail style, sets the screen's layout and offers the action
 * bar's Up arrow back to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();
    if (isToolbarEnabled() && isParentReachable()) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Up opens the first class of getParentClassNamesArray(), reusing it when it is in the task.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
      parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(parent);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int titleResId) {
    setTitle(titleResId);
  }

  /**
   * The theme overrides of a detail screen; screens may swap it for another DetailOverrides style.
   */
  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  /**
   * Called by AdLoader when an ad load that this screen asked for while an interstitial was
   * showing may go ahead.
   */
  public void onDelayedAdLoad() {
  }

  protected abstract void setContentView();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract boolean isParentReachable();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean getHandleCustomWindowColor();

  /**
   * Decides whether a screen shows the Up arrow.
   */
  public static class NavigationHelper {

    /**
     * In the "material" navigation style a screen offers Up when it names a parent screen.
     */
    public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
      return "material".equals(navigationStyle) && activity.getParentClassNamesArray().length > 0;
    }
  }
}
