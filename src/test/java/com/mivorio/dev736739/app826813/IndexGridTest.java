/*
 * Robolectric tests of the three index grids and the classes behind them. Each loop pairs
 * INDEXES[g] with FOLDERS[g] and PAGERS[g]. The tests cover grid layout and cached thumbnails,
 * stale decode results and opening the pager at a position. They also cover the storage
 * permission, the wallpaper copy with its scan and chooser intents, the fallbacks when no app
 * takes the chooser, and sharing through the asset content provider. The fixed mdpi qualifiers
 * make one dp equal one px, so sizes can be checked exactly.
 */
package com.mivorio.dev736739.app826813;

import static com.mivorio.dev736739.app826813.Screens.FOLDERS;
import static com.mivorio.dev736739.app826813.Screens.INDEXES;
import static com.mivorio.dev736739.app826813.Screens.PAGERS;
import static com.mivorio.dev736739.app826813.Screens.asset;
import static com.mivorio.dev736739.app826813.Screens.contextItem;
import static com.mivorio.dev736739.app826813.Screens.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import mediastore.LegacyMediaStoreProvider;

/** The three index grids: thumbnails, opening a photo, set as wallpaper and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IndexGridTest {

  /**
   * The storage permission that the wallpaper copy needs before it can write to the public
   * pictures folder.
   */
  private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  /**
   * Authority prefix of the app's asset provider. A share URI is this prefix followed by the asset
   * path.
   */
  private static final String ASSET_PROVIDER =
      "content://com.mivorio.dev736739.app826813.provider.FileAssetProvider/";

  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, "media");
  }

  private static RecyclerView grid(MivorioActivity activity) {
    return (RecyclerView) activity.findViewById(R.id.recycler);
  }

  @Test
  public void theGridShowsEachThumbnailThroughTheCacheAndLetsGoOfItsAdapter() throws Exception {
    for (int g = 0; g < 3; g++) {
      @SuppressWarnings("unchecked")
      ActivityController<MivorioActivity> controller = Robolectric.buildActivity(
          (Class<MivorioActivity>) INDEXES[g]).setup();
      final RecyclerView grid = grid(controller.get());
      // The grid must be a DetachingRecyclerView, because the last check expects its adapter gone
      // after destroy.
      assertTrue(grid instanceof DetachingRecyclerView);
      // A third of the 360 px wide screen: 3 columns of 120 px.
      assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
      assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
      assertEquals(3, grid.getChildCount());

      // Decoding runs on BitmapCache's background thread. The wait ends when each of the three
      // thumbnails has a drawable and a cleared tag, which ImageLoadRequest sets only for a
      // matching path.
      Screens.waitUntil(() -> {
        for (int i = 0; i < 3; i++) {
          ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
          if (thumbnail.getDrawable() == null || thumbnail.getTag() != null) {
            return false;
          }
        }
        return true;
      });
      ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
      assertEquals(120, first.getLayoutParams().width);
      String path = FOLDERS[g] + "photo_1.jpg";
      // A second lookup of the same path must return the very drawable the grid shows. This proves
      // the grid went through the shared cache.
      assertSame(first.getDrawable(), BitmapCache.getInstance(app)
          .loadBitmap(path, new ImageLoadRequest(new ImageView(app), path)));

      controller.pause().stop().destroy();
      // Destroying the screen must detach the adapter from the grid.
      assertNull(grid.getAdapter());
    }
  }

  @Test
  public void aViewBoundToAnotherPhotoBeforeTheDecodeEndsKeepsThatPhoto() throws Exception {
    // A fresh cache rather than the shared instance, so no earlier test has cached the first photo
    // and the first lookup returns null.
    BitmapCache cache = new BitmapCache(app);
    String first = FOLDERS[0] + "photo_1.jpg";
    String second = FOLDERS[0] + "photo_2.jpg";
    ImageView rebound = new ImageView(app);
    rebound.setTag(first);
    assertNull(cache.loadBitmap(first, new ImageLoadRequest(rebound, first)));
    // Rebinding the view's tag to another path before the decode ends is what the first request
    // must notice.
    rebound.setTag(second);

    final ImageView other = new ImageView(app);
    other.setTag(second);
    cache.loadBitmap(second, new ImageLoadRequest(other, second));
    // The single decoder thread and the main-thread handler both keep their order. Once the second
    // photo reaches other, the first result has already been delivered and turned away.
    Screens.waitUntil(() -> other.getDrawable() != null);
    assertNull(rebound.getDrawable());
    // The tag stays as it is, since ImageLoadRequest clears it only when the path matches.
    assertEquals(second, rebound.getTag());
  }

  @Test
  public void tappingAThumbnailOpensThatPhoto() {
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(INDEXES[g], null);
      // Tapping the third cell, position 2, must start the matching pager with index_position 2.
      grid(activity).getChildAt(2).performClick();

      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(PAGERS[g].getName(), started.getComponent().getClassName());
      assertEquals(2, started.getIntExtra("index_position", -1));
    }
  }

  @Test
  public void settingAWallpaperAsksForStorageFirstAndGoesOnOnlyWhenGranted() {
    String[] asked = {WRITE};
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(INDEXES[g], null);
      ShadowActivity shadow = shadowOf(activity);
      View entry = grid(activity).getChildAt(1);

      // With no rationale to show, the permission is asked for straight away with request code 2
      // and no dialog appears.
      shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
      Dialog before = ShadowDialog.getLatestDialog();
      // Context item 1 on a grid cell is the wallpaper action; here it is the second cell.
      activity.onContextItemSelected(contextItem(entry, 1));
      assertSame(before, ShadowDialog.getLatestDialog());
      assertEquals(2, shadow.getLastRequestedPermission().requestCode);

      // With a rationale due, a dialog comes first. Accepting it leads on to the permission
      // request.
      shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
      activity.onContextItemSelected(contextItem(entry, 1));
      Screens.acceptStorageRationale(activity);

      shadow.clearNextStartedActivities();
      // A denial starts nothing. Only a grant goes on to the chooser wrapping an ATTACH_DATA
      // intent.
      activity.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
      assertNull(shadow.getNextStartedActivity());
      activity.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
      Intent attach = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }
  }

  @Test
  public void aGrantedWallpaperIsCopiedScannedAndOfferedToTheSetAsChooser() throws Exception {
    // Granting up front lets the wallpaper action copy the photo at once, without any permission
    // step.
    shadowOf(app).grantPermissions(WRITE);
    File folder = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Kartun Wallpapers");
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(INDEXES[g], null);
      activity.onContextItemSelected(contextItem(grid(activity).getChildAt(1), 1));

      // Earlier copies are kept: wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg.
      File copy = new File(folder, g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg");
      // The copy must hold exactly the bytes of the second photo, the one whose cell was pressed.
      assertArrayEquals(asset(FOLDERS[g] + "photo_2.jpg"), read(new FileInputStream(copy)));
      // The last broadcast must be the media scan request for that exact copy path.
      Intent scan = shadowOf(app).getBroadcastIntents()
          .get(shadowOf(app).getBroadcastIntents().size() - 1);
      assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
      assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

      Intent chooser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
      // The media store is fresh for each test and adds one row per scanned copy. Pass g therefore
      // gets row g + 1.
      assertEquals(Uri.parse("content://media/external/images/media/" + (g + 1)), attach.getData());
      // The row must also record the copy's file path in its _data column.
      Cursor row = app.getContentResolver().query(attach.getData(), null, "_data=?",
          new String[] {copy.getAbsolutePath()}, null);
      assertTrue(row.moveToFirst());
    }
  }

  @Test
  public void withNoAppForTheChooserThePickerOrElseTheWallpaperManagerSetsIt() {
    shadowOf(app).grantPermissions(WRITE);
    // checkActivities(true) makes starting an intent that nothing resolves fail. The chooser then
    // has no taker, and the fallback paths run.
    shadowOf(app).checkActivities(true);
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(INDEXES[g], null);
      // A wallpaper change that this screen did not ask for shows nothing.
      int toasts = ShadowToast.shownToastCount();
      app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(toasts, ShadowToast.shownToastCount());

      WallpaperManager wallpapers = WallpaperManager.getInstance(app);
      // Before a picker is registered, a wallpaper id above this one proves that WallpaperManager
      // set the image directly.
      int wallpaperId = wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
      activity.onContextItemSelected(contextItem(grid(activity).getChildAt(0), 1));
      assertTrue(wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM) > wallpaperId);
      app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
      shadowOf(Looper.getMainLooper()).idle();
      // After the screen's own change, the same broadcast does bring the success toast.
      assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.packageName = "com.android.wallpaperpicker";
    picker.activityInfo.name = "com.android.wallpaperpicker.Picker";
    // Registering a picker makes WallpaperSupport.hasFallback resolve ACTION_SET_WALLPAPER. The
    // screens now open the picker instead.
    shadowOf(app.getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(INDEXES[g], null);
      activity.onContextItemSelected(contextItem(grid(activity).getChildAt(0), 1));
      assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }
  }

  @Test
  public void sharingStreamsThePhotoThroughTheAssetProvider() throws Exception {
    ContentResolver resolver = app.getContentResolver();
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(INDEXES[g], null);
      // Context item 3 on the third cell is the share action.
      activity.onContextItemSelected(contextItem(grid(activity).getChildAt(2), 3));

      Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals(ASSET_PROVIDER + FOLDERS[g] + "photo_3.jpg", stream.toString());
      byte[] photo = asset(FOLDERS[g] + "photo_3.jpg");
      assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));
      assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(stream, "image/*", null)
          .createInputStream()));
      assertEquals("image/jpeg", resolver.getType(stream));
      // The query reports the file name, the byte size and the MIME type of the shared photo.
      try (Cursor row = resolver.query(stream, null, null, null, null)) {
        assertTrue(row.moveToFirst());
        assertEquals("photo_3.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(photo.length, row.getLong(row.getColumnIndex("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
      }
    }
  }

  @Test
  public void theAssetProviderReportsAMissingPhotoWithItsUri() {
    Uri missing = Uri.parse(ASSET_PROVIDER + FOLDERS[0] + "missing.jpg");
    try {
      app.getContentResolver().openAssetFileDescriptor(missing, "r");
      fail();
    } catch (FileNotFoundException e) {
      // The FileNotFoundException carries the unable_to_open_file string formatted with the
      // missing URI.
      assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
    }
    try (Cursor row = app.getContentResolver().query(missing, null, null, null, null)) {
      // For a file that is missing, the cursor has no _size column, so getColumnIndex returns -1.
      assertEquals(-1, row.getColumnIndex("_size"));
    }
  }
}
