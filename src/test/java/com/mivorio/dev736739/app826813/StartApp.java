/*
 * Runs the app once by hand rather than checking anything: it reads the launcher activity from the
 * manifest's launch intent and builds it with Robolectric. It then lays the whole window out at
 * 480 by 800 pixels and draws it into a PNG. Finally it prints the text of each visible text view,
 * walking the view tree depth first. The media provider is registered first, as in the screen
 * tests, so the launcher starts in the same environment.
 */
package com.mivorio.dev736739.app826813;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mediastore.LegacyMediaStoreProvider;

/**
 * The start command (see README): launches the manifest's launcher activity in Robolectric,
 * writes the screen to target/start-screen.png and prints the texts it shows. Its name keeps it
 * out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, "media");
    Context context = RuntimeEnvironment.getApplication();
    // getLaunchIntentForPackage returns the intent for the manifest's launcher activity, and its
    // class is loaded by name so no screen is fixed here.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    @SuppressWarnings("unchecked")
    Class<? extends Activity> launcher =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

    View screen = activity.getWindow().getDecorView();
    // EXACTLY specs give the drawing a fixed size whatever the configuration, and the bitmap below
    // must match the 480 by 800 layout.
    screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    screen.layout(0, 0, 480, 800);
    Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    // The path is relative to the working directory, and FileOutputStream throws if the target
    // directory does not exist.
    File png = new File("target/start-screen.png");
    try (OutputStream out = new FileOutputStream(png)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Started " + launcher.getName() + "; screen written to " + png);
    printTexts(screen);
  }

  private static void printTexts(View view) {
    // isShown is false when the view or any ancestor is not visible, so text in hidden branches is
    // skipped; buttons and edit fields are TextViews and print too.
    if (view instanceof TextView && view.isShown()) {
      System.out.println("  " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
