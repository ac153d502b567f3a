/*
 * Drives each of the three photo pager screens, and for Up also the three index screens, by
 * building them in Robolectric and calling their menu and permission callbacks directly. Every
 * test loops over the gallery number g, which picks the screen from Screens.PAGERS, the asset
 * folder from FOLDERS and the resource-name prefix from ARRAYS, so the three lists must stay in
 * the same order. setUp registers an in-memory media provider before each test. The helpers reach
 * pages through the pager's own adapter so that pages other than the current one can be inspected.
 */
package com.mivorio.dev736739.app826813;

import static com.mivorio.dev736739.app826813.Screens.FOLDERS;
import static com.mivorio.dev736739.app826813.Screens.INDEXES;
import static com.mivorio.dev736739.app826813.Screens.PAGERS;
import static com.mivorio.dev736739.app826813.Screens.asset;
import static com.mivorio.dev736739.app826813.Screens.contextItem;
import static com.mivorio.dev736739.app826813.Screens.optionsMenu;
import static com.mivorio.dev736739.app826813.Screens.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import mediastore.LegacyMediaStoreProvider;

/** The three photo pagers: pages, captions, set as wallpaper, share, and Up on every gallery screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoPagerTest {

  private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  /**
   * Prefixes of the string-array resources, one per gallery, in the same order as Screens.PAGERS.
   */
  private static final String[] ARRAYS = {"Gallery159713", "Gallery188664", "Gallery188667"};

  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Registered fresh for each test under authority "media"; its insert returns ids 1, 2, 3 in
    // order, which the wallpaper test relies on.
    Robolectric.setupContentProvider(LegacyMediaStoreProvider.class, "media");
  }

  private Intent at(int g, int index) {
    // The screen opens on the page given by the "index_position" extra; at(0, 1) opens the first
    // gallery's pager on its second photo.
    return new Intent(app, PAGERS[g]).putExtra("index_position", index);
  }

  private static PhotoViewPager pager(MivorioActivity activity) {
    return (PhotoViewPager) activity.findViewById(R.id.pager);
  }

  /** The view of the page at the position, as the screen's own adapter hands it out. */
  private static View page(MivorioActivity activity, int position) {
    PhotoViewPager pager = pager(activity);
    // instantiateItem hands back the fragment the adapter keeps for that position, so the test
    // sees the same page view the pager uses.
    return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
  }

  private static int captions(MivorioActivity activity, int position) {
    return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
  }

  /**
   * Looks the array up by name at run time: g = 1 with "_photo_titles" resolves
   * "Gallery188664_photo_titles"; an unknown name gives id 0 and getStringArray then throws.
   */
  private String[] array(int g, String name) {
    return app.getResources().getStringArray(
        app.getResources().getIdentifier(ARRAYS[g] + name, "array", app.getPackageName()));
  }

  @Test
  public void opensOnTheGivenPageWithItsPhotoTitleAndCaptionOnTheDetailStyle() throws Exception {
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(PAGERS[g], at(g, 1));
      assertEquals(1, pager(activity).getCurrentItem());
      // The mdpi qualifier on the class makes one dp equal one pixel, so this value does not
      // depend on density.
      assertEquals(16, pager(activity).getPageMargin());
      final View page = page(activity, 1);
      assertEquals(array(g, "_photo_titles")[1],
          ((TextView) page.findViewById(R.id.title)).getText().toString());
      assertEquals(array(g, "_photo_captions")[1],
          ((TextView) page.findViewById(R.id.caption)).getText().toString());
      // The photo is decoded off the main thread; waitUntil sleeps 10 ms and drains the main
      // looper up to 500 times, about five seconds, before failing.
      Screens.waitUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

      // DetailOverrides_PinnedNoImage, which the screen picks in place of the unpinned style.
      TypedValue background = new TypedValue();
      // With resolveRefs true, references are followed to the final colour, so data holds the ARGB
      // value.
      activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
      assertEquals(Color.BLACK, background.data);
    }
  }

  @Test
  public void theCaptionsItemTogglesEveryPageAndTheStateOutlivesRecreation() {
    for (int g = 0; g < 3; g++) {
      @SuppressWarnings("unchecked")
      ActivityController<MivorioActivity> controller = Robolectric.buildActivity(
          (Class<MivorioActivity>) PAGERS[g], at(g, 0)).setup();
      // The controller is kept so the same screen can be recreated at the end of the loop.
      MivorioActivity activity = controller.get();
      Menu menu = optionsMenu(activity);
      assertEquals(View.VISIBLE, captions(activity, 0));

      // One selection hides the caption panel on the shown page, with an animation, and on the
      // other pages as well; a second selection shows them all again.
      activity.onOptionsItemSelected(menu.findItem(R.id.captions));
      assertEquals(View.GONE, captions(activity, 0));
      assertNotNull(page(activity, 0).findViewById(R.id.caption_panel).getAnimation());
      // Page 1 is not the current page, yet it must follow the toggle too.
      assertEquals(View.GONE, captions(activity, 1));
      activity.onOptionsItemSelected(menu.findItem(R.id.captions));
      assertEquals(View.VISIBLE, captions(activity, 0));
      assertEquals(View.VISIBLE, captions(activity, 1));
      // A third toggle leaves captions hidden for the rest of this iteration.
      activity.onOptionsItemSelected(menu.findItem(R.id.captions));

      // Selecting a page lets go of the active view; a page made later has its captions hidden.
      pager(activity).activeView = page(activity, 0);
      // false jumps without smooth scrolling; idling the main looper then runs what the selection
      // posted.
      pager(activity).setCurrentItem(2, false);
      shadowOf(Looper.getMainLooper()).idle();
      assertNull(pager(activity).activeView);
      assertEquals(View.GONE, captions(activity, 2));

      // recreate destroys and rebuilds the activity, so the hidden state has to come back through
      // the saved instance state.
      activity = controller.recreate().get();
      assertEquals(View.GONE, captions(activity, 2));
      activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.captions));
      assertEquals(View.VISIBLE, captions(activity, 2));
    }
  }

  @Test
  public void setAsWallpaperFromTheMenuOrTheLongPressedPhotoAsksThenOffersTheChooser()
      throws Exception {
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(PAGERS[g], at(g, 2));
      ShadowActivity shadow = shadowOf(activity);

      // With no rationale wanted, the menu item asks for the permission directly with request code
      // 2.
      shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
      activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.set_as_wallpaper));
      assertEquals(2, shadow.getLastRequestedPermission().requestCode);

      // With a rationale wanted, the long-press item shows the rationale dialog first;
      // acceptStorageRationale checks its text and presses OK, which asks again with code 2.
      shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
      activity.onContextItemSelected(contextItem(page(activity, 2).findViewById(R.id.photo), 1));
      Screens.acceptStorageRationale(activity);

      // Earlier starts are cleared so the next one read is the chooser started by granting the
      // permission.
      shadow.clearNextStartedActivities();
      activity.onRequestPermissionsResult(2, new String[] {WRITE},
          new int[] {PackageManager.PERMISSION_GRANTED});
      Intent attach = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
      // The provider lives for the whole test method and numbers rows 1, 2, 3, so with one row
      // added per gallery, gallery g's row is g + 1.
      assertEquals(Uri.parse("content://media/external/images/media/" + (g + 1)), attach.getData());
    }
  }

  @Test
  public void shareFromTheActionBarOrTheLongPressedPhotoSendsACopyThroughTheFileProvider()
      throws Exception {
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(PAGERS[g], at(g, 1));
      Menu menu = optionsMenu(activity);
      assertNotNull(menu.findItem(R.id.share).getIcon());
      // Page 1 of every gallery is photo_2.jpg in its asset folder, and the shared copy must match
      // it byte for byte.
      byte[] photo = asset(FOLDERS[g] + "photo_2.jpg");

      activity.onOptionsItemSelected(menu.findItem(R.id.share));
      // Both triggers run before any reading, so the loop below takes the two choosers in the
      // order they were started.
      activity.onContextItemSelected(contextItem(page(activity, 1).findViewById(R.id.photo), 3));
      for (int i = 0; i < 2; i++) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is served by the app's own provider under "<package>.provider" with a numeric
        // file name, and the read grant flag lets the receiver open it through the content
        // resolver.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
        assertArrayEquals(photo, read(app.getContentResolver().openInputStream(stream)));
      }
    }
  }

  @Test
  public void whenTheCopyCannotBeWrittenShareStartsNothing() throws Exception {
    File files = app.getFilesDir();
    // Empties the app's files directory and puts a plain file in its place, so any copy written
    // under it fails; files.delete succeeds only on an empty directory, so a subdirectory left
    // there fails the assertion.
    for (File file : files.listFiles()) {
      file.delete();
    }
    assertTrue(files.delete() && files.createNewFile());
    for (int g = 0; g < 3; g++) {
      MivorioActivity activity = Screens.open(PAGERS[g], at(g, 1));
      activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.share));
      // A failed copy must start no chooser at all.
      assertNull(shadowOf(activity).getNextStartedActivity());
    }
  }

  @Test
  public void upOnEveryGalleryScreenReturnsToTheLauncher() {
    // Six screens in all: each gallery's index and its pager.
    Class<?>[][] screens = {INDEXES, PAGERS};
    for (Class<?>[] kind : screens) {
      for (Class<?> screen : kind) {
        MivorioActivity activity = Screens.open(screen, new Intent(app, screen));
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up is fed as the home item id directly, as the action bar would send it.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP returns to the existing launcher instead of stacking a new one, and the screen
        // finishes itself.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
      }
    }
    // The launcher is opened with a null intent and must not show the Up arrow.
    MivorioActivity launcher = Screens.open(MainActivity.class, null);
    assertEquals(0, launcher.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
  }
}
