package com.mivorio.dev736739.app826813;

import android.content.Context;

/**
 * Looks up the app's resources.
 */
public final class ResourceHelper {

  private ResourceHelper() {
  }

  /** The theme that the manifest gives the application. */
  public static int getThemeId(Context context) {
    return context.getApplicationInfo().theme;
  }
}
