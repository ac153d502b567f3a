package com.mivorio.dev736739.app826813;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the screens, and the steps a person takes on them. */
final class Screens {

  static final Class<?>[] INDEXES = {Gallery159713.class, Gallery188664.class, Gallery188667.class};
  static final Class<?>[] PAGERS =
      {Gallery159713_Content.class, Gallery188664_Content.class, Gallery188667_Content.class};
  static final String[] FOLDERS =
      {"Gallery159713/gallery_0/", "Gallery188664/gallery_1/", "Gallery188667/gallery_2/"};

  private Screens() {
  }

  @SuppressWarnings("unchecked")
  static MivorioActivity open(Class<?> screen, Intent intent) {
    return Robolectric.buildActivity((Class<? extends MivorioActivity>) screen, intent).setup().get();
  }

  /** The options menu that the screen makes for its action bar. */
  static Menu optionsMenu(MivorioActivity activity) {
    Menu menu = new MenuBuilder(activity);
    activity.onCreateOptionsMenu(menu);
    return menu;
  }

  /** The item of the given group in the context menu that a long press on the view opens. */
  static MenuItem contextItem(View view, int group) {
    ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
    view.createContextMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == group) {
        return menu.getItem(i);
      }
    }
    throw new AssertionError("no context menu item in group " + group);
  }

  /**
   * The storage rationale on screen says why, and its OK button asks for the permission with
   * request code 2.
   */
  static void acceptStorageRationale(MivorioActivity activity) {
    ShadowActivity shadow = shadowOf(activity);
    AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.file_save_permission_request),
        ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(before, shadow.getLastRequestedPermission());
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        shadow.getLastRequestedPermission().requestedPermissions[0]);
    assertEquals(2, shadow.getLastRequestedPermission().requestCode);
  }

  /** Lets the main thread take what the background threads hand it, until done holds. */
  static void waitUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  static byte[] read(InputStream in) throws IOException {
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = stream.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }

  static byte[] asset(String path) throws IOException {
    return read(RuntimeEnvironment.getApplication().getAssets().open(path));
  }
}
