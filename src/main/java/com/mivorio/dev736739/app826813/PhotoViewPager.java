package com.mivorio.dev736739.app826813;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screens' pager. activeView is the page view being worked on, if any; the screens
 * clear it when another page is selected.
 */
public class PhotoViewPager extends ViewPager {

  public View activeView;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
