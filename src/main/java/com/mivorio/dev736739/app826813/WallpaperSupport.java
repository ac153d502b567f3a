package com.mivorio.dev736739.app826813;

import android.app.Activity;
import android.content.Intent;

/**
 * How the screens set a wallpaper: through the "set as" chooser, or through the system wallpaper
 * picker when no app takes the chooser.
 */
public final class WallpaperSupport {

  private WallpaperSupport() {
  }

  /**
   * Whether the chooser is used even where the platform could set the wallpaper directly; the
   * screens use it from Gingerbread on in any case.
   */
  public static boolean isChooserRequired() {
    return false;
  }

  /** Whether a system wallpaper picker is installed. */
  public static boolean hasFallback() {
    return new Intent(Intent.ACTION_SET_WALLPAPER)
        .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
  }

  /** Opens the system wallpaper picker. */
  public static void showFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
