package com.mivorio.dev736739.app826813;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What this build of the app offers, and the mail intent of its contact action.
 */
public final class BuildFlags {

  private BuildFlags() {
  }

  /** This build lets the photos be set as wallpaper. */
  public static boolean isWallpaperDisabled() {
    return false;
  }

  /** Lets the person pick a mail app for a message to the address. */
  public static void sendEmail(Context context, String to, String subject, String body) {
    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
    mail.putExtra(Intent.EXTRA_SUBJECT, subject);
    mail.putExtra(Intent.EXTRA_TEXT, body);
    context.startActivity(Intent.createChooser(mail, null));
  }
}
