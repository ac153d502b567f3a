package com.mivorio.dev736739.app826813;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a decoded photo to the view that asked for it, unless the view has since been bound to
 * another path. The view's tag names the path it waits for.
 */
public class ImageLoadRequest {

  private final ImageView view;
  private final String path;

  public ImageLoadRequest(ImageView view, String path) {
    this.view = view;
    this.path = path;
  }

  void onBitmapLoaded(BitmapDrawable drawable) {
    if (path.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      view.setTag(null);
    }
  }
}
