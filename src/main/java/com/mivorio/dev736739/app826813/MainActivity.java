/*
 * The start screen builds a plain ListView from the main_entries string array and routes each tap
 * by its position. A position inside GALLERIES opens that gallery through ActivityLauncher, so an
 * interstitial may show first. Any later position runs the e-mail action.
 */
package com.mivorio.dev736739.app826813;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: one entry for each gallery and one for the e-mail action.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

  /**
   * Position n of the list opens GALLERIES[n], so the first entries of main_entries must follow
   * this order.
   */
  private static final Class<?>[] GALLERIES = {
      Gallery159713.class, Gallery188664.class, Gallery188667.class};

  @Override
  protected void setContentView() {
    ListView entries = new ListView(this);
    entries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
        getResources().getStringArray(R.array.main_entries)));
    entries.setOnItemClickListener(this);
    setContentView(entries);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Any position at or past GALLERIES.length, such as 3 with three galleries, falls through to
    // the e-mail action.
    if (position < GALLERIES.length) {
      ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    } else {
      new Email29505().runIntent(this);
    }
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Menu";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.app_name);
  }

  @Override
  protected boolean isParentReachable() {
    // Because this returns false, the base onCreate does not turn on the Up arrow for the start
    // screen. This matches the empty parent array below.
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return new String[0];
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }
}
