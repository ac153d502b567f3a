/*
 * Reads an email address, subject and body from string resources and hands them, with the caller's
 * context, to BuildFlags.sendEmail.
 */
package com.mivorio.dev736739.app826813;

import android.content.Context;
import android.content.res.Resources;

public class Email29505 {

  public void runIntent(Context ctx) {
    Resources res = ctx.getApplicationContext().getResources();
    BuildFlags.sendEmail(ctx, 
        res.getString(R.string.Email29505_address),
        res.getString(R.string.Email29505_subject),
        res.getString(R.string.Email29505_text)
    );
  }
}
