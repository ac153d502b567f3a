/*
 * Shows a swipeable gallery of images bundled as app assets, one PhotoViewerFragment per page,
 * built by PhotoPagerAdapter from three parallel string arrays of files, titles and captions. Menu
 * actions toggle captions on every live page, share the current image, or set it as wallpaper.
 * Sharing copies the asset into the app's files directory and hands a content URI to a chooser.
 * Setting a wallpaper first checks storage permission, then either copies the asset to a public
 * pictures folder and opens a "set as" chooser on its MediaStore URI, or streams the asset into
 * WallpaperManager. The wallpaperPending flag links those wallpaper calls to
 * WallpaperChangeReceiver, which shows the success toast.
 */
package com.mivorio.dev736739.app826813;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as its own pager's page-change listener in onCreate, so swipes drive the caption
 * refreshes below.
 */
public class Gallery188664_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  /**
   * Static, so one helper is shared by every instance; isParentReachable queries it with the key
   * "material".
   */
  private static MivorioActivity.NavigationHelper parentLookup = new MivorioActivity.NavigationHelper();
  PhotoViewPager pager;
  PhotoPagerAdapter pagerAdapter;
  int lastPosition = -1;
  /**
   * Set to 2 by checkStoragePermission so the anonymous rationale-dialog listener can read it when
   * it requests the permission.
   */
  private int permissionRequestCode;
  /**
   * When true, onCreate opens the pager at the "index_position" intent extra.
   */
  private boolean restorePosition = true;
  /**
   * Gates the wallpaper entries in both menus and every wallpaper code path.
   */
  private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
   * WallpaperChangeReceiver after it shows its toast, so system wallpaper changes from elsewhere
   * produce no toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Also decides whether the captions toggle stays in the options menu; captionsShown is the live
   * state that is saved and restored.
   */
  private boolean captionsDefault = true;
  private boolean captionsShown = captionsDefault;
  /**
   * Fetched once in onCreate and passed to each new page fragment.
   */
  private BitmapCache imageCache = null;


  private Uri saveImage(int position,  boolean wallpaper) {
    String path = getPhotoPath(position);
    File imageFile = null;
    Uri resultUri = null;

    // getPhotoPath returns the same empty literal when there is no file for the position, which
    // this check screens out.
    if (path != "") {
      Uri parsedUri = Uri.parse(path);

      if (parsedUri != null) {
        String fileName = parsedUri.getLastPathSegment();
        // Keeps the dot: "cat.png" gives ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));

        // startSetAsChooser passes wallpaperEnabled, which is true whenever it gets here, so that
        // caller takes this branch.
        if (wallpaper) {
          if ((fileName == null) || "".equals(fileName)) {
            extension = ".jpg";
            fileName = "wallpaper";
          } else {
            extension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          if ((fileName == null) || "".equals(fileName)) {
            extension = ".jpg";
            fileName = "image";
          }
        }

        // Need a file path to copy the image to in order to pass it to MediaStore.
        File pictureDir;

        // getExternalStoragePublicDirectory exists from API 8; earlier devices get the same folder
        // built by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Kartun Wallpapers");
        else
          pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator +
              "Pictures" + File.separator + "Kartun Wallpapers");

        // Creates the folder on first use so the copy below has somewhere to go.
        if (!pictureDir.exists())
          pictureDir.mkdirs();

        String parentPath = pictureDir.getAbsolutePath();

        // Picks a name that is not yet on disk so an earlier saved image is never overwritten.
        if (parentPath != null)
          parentPath = buildUniqueFileUri(parentPath, fileName, extension);

        if (parentPath != null) {
          resultUri = Uri.parse(parentPath);

          if (resultUri != null)
            imageFile = new File(resultUri.getPath());
          else
            resultUri = null;
        } else
          resultUri = null;

        if (imageFile != null) {
          try {
            // On an IOException the trace is printed, the partial file is deleted so that no
            // chooser is offered for it, and the failure is shown.
            AssetFileDescriptor inAsset = getResources().getAssets()
                .openFd(path);
            // AssetManager.openFd works only for assets stored uncompressed in the package; for a
            // compressed one it throws FileNotFoundException, which the IOException handler below
            // catches.
            copyAsset(inAsset, imageFile);

            // The scan is asynchronous, so findOrInsertMediaUri may still find no row and insert
            // one itself.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                resultUri);

            sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            imageFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

    return resultUri;
  }

  /**
   * Finds the given path in the device's media store and returns a URI from it.  If the path is not in the media store,
   * it is added and then the resulting URI returned.
   *
   * @param context the context from which the media store is retrieved.
   * @param imageFile the image file to look up.
   */
  private static Uri findOrInsertMediaUri(Context context, File imageFile) {
    // The query matches the DATA column exactly against the absolute path and reads only the _ID
    // column.
    String imagePath = imageFile.getAbsolutePath();
    Cursor cursor = context.getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
    Uri resultUri = null;

    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      // The first matching row's id is appended to the images collection URI, giving for id 42
      // ".../images/media/42".
      resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    } else {
      // A row is inserted only for a file that exists; otherwise the method returns null.
      if (imageFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        resultUri = context.getContentResolver()
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }

    // Closed on both the found and the inserted path.
    if (cursor != null)
      cursor.close();

    return resultUri;
  }

  /**
   * Builds a name for the given base file name, optional numeric suffix, and extension such that the resulting
   * combination is unique and does not yet exist on disk in the directory provided.
   *
   * @param parentDir the directory to check.
   * @param baseName the base file name.
   * @param extension the extension.
   *
   * @return a file URI string for the unique file name.
   */
  private static String buildUniqueFileUri(String parentDir, String baseName, String extension) {
    // Tries baseName+extension first, then appends 1, 2, 3 and so on until a name is free: with
    // wallpaper.jpg and wallpaper1.jpg present, ("wallpaper", ".jpg") gives wallpaper2.jpg.
    String fileName = baseName + extension;
    File file = new File(parentDir, fileName);
    int suffix = 0;

    while (file.exists()) {
      suffix++;
      fileName = baseName + suffix + extension;
      file = new File(parentDir, fileName);
    }

    // saveImage parses this string and takes getPath() of it to get back the plain filesystem
    // path.
    return "file://" + parentDir + File.separator + fileName;
  }

  /**
   * Request code 2 is the value onRequestPermissionsResult matches. When the permission is already
   * granted the wallpaper is set at once; otherwise the request is made, preceded by an
   * explanation dialog if the system reports that the user declined before.
   */
  private void checkStoragePermission() {
    int requestCode = 2;

    permissionRequestCode = requestCode;
    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Both dialog buttons share this listener, so only the positive button leads to a
            // request.
            if (which == DialogInterface.BUTTON_POSITIVE)
              ActivityCompat.requestPermissions(Gallery188664_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
          }
        });
      } else
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    } else
      setWallpaper(pager.getCurrentItem());
  }

  /**
   * Bounds-checks the position, so callers may pass position+1 on the last page. instantiateItem
   * hands back the pager's existing fragment or creates one through getItem, and the adapter's
   * override also records it in fragmentRefs.
   */
  private void refreshPageFragment(int position, boolean visible, boolean isFront) {
    if ((position >= 0) && (position < pagerAdapter.getCount())) {
      PhotoViewerFragment pageFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);

      if (pageFragment != null)
        pageFragment.setCaptionsVisible(visible, isFront);
    }
  }

  /**
   * Streams the asset into the file in 8 KB chunks until read returns -1; errors are printed and
   * rethrown to saveImage, which deletes the partial file.
   */
  private static void copyAsset(AssetFileDescriptor asset, File targetFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(asset.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(targetFile));
      int c;

      while ((c = in.read(buffer)) != -1)
        out.write(buffer, 0, c);
    } catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    } finally {
      try {
        if (in != null)
          in.close();

        if (out != null)
          out.close();
      } catch (IOException ex) {
        ex.printStackTrace();
        throw ex;
      }
    }
  }

  /**
   * One listener handles both buttons; callers tell them apart by the which argument.
   */
  private void showPermissionRationale(String message, DialogInterface.OnClickListener okListener) {
    new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, okListener)
        .setNegativeButton(android.R.string.cancel, okListener)
        .create()
        .show();
  }

  /**
   * Builds an ACTION_SEND intent for the image at a position, or returns null when sharing is off,
   * the position has no file, or any step throws. The asset is copied to the files directory under
   * the current time in milliseconds plus its extension, e.g. 12345.jpg, so repeated shares do not
   * overwrite each other.
   */
  private Intent createShareIntent(int position) {
    Intent shareIntent = null;

    if (shareEnabled) {
      shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");

      String sharedAsset = getPhotoPath(position);

      if (sharedAsset != "") {
        String fileName = sharedAsset.substring(sharedAsset.lastIndexOf("."));

        fileName = System.currentTimeMillis() + fileName;

        File tempFile = new File(getFilesDir(), fileName);

        // copy the asset into a temp file in the app's files directory
        try (InputStream is = getAssets().open(sharedAsset);
            FileOutputStream fos = new FileOutputStream(tempFile)) {
          byte[] buffer = new byte[1024];
          int readBytes;

          while ((readBytes = is.read(buffer, 0, buffer.length)) > 0)
            fos.write(buffer, 0, readBytes);

          fos.close();
          is.close();

          // The URI comes from FileProviderWrapper under the package name plus ".provider", and
          // the read grant added next lets the receiving app open it.
          String photoUriAuthority = getPackageName() + ".provider";
          Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), photoUriAuthority, tempFile);

          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        } catch (Exception ex) {
          // Any failure in copying or URI creation drops the whole intent, so callers show no
          // chooser.
          shareIntent = null;
        }
      } else
        shareIntent = null;
    }

    return shareIntent;
  }

  /**
   * Wraps the share intent in a chooser titled with share_using; callers must check for null
   * before starting it.
   */
  private Intent createShareChooser(int position) {
    Intent chooser = null;

    if (shareEnabled) {
      Intent shareIntent = createShareIntent(position);

      if (shareIntent != null) {
        String chooserTitle = getString(R.string.share_using);

        chooser = Intent.createChooser(shareIntent, chooserTitle);
      }
    }

    return chooser;
  }

  /**
   * Maps a page position to the asset path, e.g. photo_files[3] = "sunset.jpg" gives
   * "Gallery188664/gallery_1/sunset.jpg"; an out-of-range position yields the empty literal that
   * callers check for.
   */
  private String getPhotoPath(int position) {
    String resourcePhotoPath = "";
    String[] photoNames = getResources().getStringArray(R.array.Gallery188664_photo_files);

    if ((position >= 0) && (position < photoNames.length) && (photoNames[position] != "")) {
      resourcePhotoPath = "Gallery188664/gallery_1/" + photoNames[position];
    }

    return resourcePhotoPath;
  }

  private void setWallpaper(int position) {
    if (wallpaperEnabled) {
      // use the system chooser on SDK 9 and later or where a fallback is needed,
      // otherwise set the wallpaper directly
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isChooserRequired())
        startSetAsChooser(position);
      else {
        String path = getPhotoPath(position);

        if (path != "") {
          try {
            // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows is
            // recognised and toasted.
            wallpaperPending = true;

            InputStream is = getResources().getAssets()
                .open(path);
            WallpaperManager manager = WallpaperManager.getInstance(Gallery188664_Content.this);
            manager.setStream(is);
            is.close();
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            // Reset so a later wallpaper change from elsewhere does not show the success toast.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Saves a copy of the image, resolves it to a MediaStore content URI and starts an
   * ACTION_ATTACH_DATA chooser so the user picks which app sets it. If no app handles it, a
   * fallback picker is shown when available, otherwise the asset is streamed straight into
   * WallpaperManager as in setWallpaper.
   */
  private void startSetAsChooser(int position) {
    if (wallpaperEnabled) {
      String sourcePath = getPhotoPath(position);

      if (sourcePath != "") {
        Uri saveImageUri = saveImage(position, wallpaperEnabled);
        File wallpaperFile = new File(saveImageUri.getPath());
        Uri resultUri = findOrInsertMediaUri(this, wallpaperFile);

        if (resultUri != null) {
          Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          wallpaperIntent.setDataAndType(resultUri, "image/*");
          wallpaperIntent.putExtra("mimeType", "image/*");
          // Read and write grants on the MediaStore URI let the chosen app open the saved copy.
          wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent shareIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

          // Needed to start the chooser as its own task.
          shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();

          try {
            startActivity(shareIntent);
          } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts ACTION_ATTACH_DATA for images.
            if (WallpaperSupport.hasFallback()) {
              // a picker is available so use it
              WallpaperSupport.showFallback(this);

              return;
            }

            try {
              if (sourcePath != "") {
                try {
                  wallpaperPending = true;

                  InputStream is = getResources().getAssets()
                      .open(sourcePath);
                  WallpaperManager manager = WallpaperManager.getInstance(Gallery188664_Content.this);
                  manager.setStream(is);
                  is.close();
                  getActivityTitleForAnalytics();
                } catch (IOException innerException) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
              }
            } catch (NullPointerException npe) {
            }
          }
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  // This method will be invoked when the current page is scrolled
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // refresh the captions of the current page and the next one
    refreshPageFragment(position, captionsShown, false);
    // While dragging, the current page and the next one are both visible, so both get the current
    // caption state.
    refreshPageFragment(position + 1, captionsShown, false);
  }

  // This method will be invoked when a new page becomes selected.
  @Override
  public void onPageSelected(int position) {
    // Clears the pager's activeView reference before the newly selected page is refreshed.
    pager.activeView = null;
    refreshPageFragment(position, captionsShown, false);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery188664_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    // photo views use the pinned style even when the device is unpinned
    int overridesId = super.getDetailOverridesResId();

    // Detail photo views always use the pinned style; an unpinned style is swapped for its pinned
    // twin, with or without background image, and any other style passes through unchanged.
    if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage)
      overridesId = R.style.DetailOverrides_PinnedNoImage;

    return overridesId;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    // Delegates to the shared static helper with the key "material".
    return parentLookup.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Dispatches on the group id set in onCreateContextMenu: group 1 is wallpaper and group 3 is
   * share. Group 2 is consumed without action, and any other group goes to the superclass.
   */
  public boolean onContextItemSelected(MenuItem item) {
    int position = pager.getCurrentItem();

    if (position != -1) {
      switch (item.getGroupId()) {
        case 1:
          // Wallpaper setting starts with the permission check, which continues to setWallpaper
          // once storage access is granted.
          if (wallpaperEnabled)
            checkStoragePermission();

          return true;
        case 2:
          return true;
        case 3: // Share
          if (shareEnabled) {
            Intent shareChooser = createShareChooser(position);

            if (shareChooser != null)
              startActivity(shareChooser);
          }

          return true;
        default:
          return super.onContextItemSelected(item);
      }
    }

    return super.onContextItemSelected(item);
  }

  /**
   * Caption state must be restored before the adapter exists, because getItem passes captionsShown
   * to each new fragment. A missing "CaptionState" key counts as shown.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery188664_activity_title);

    if (savedInstanceState != null)
      captionsShown = savedInstanceState.getBoolean("CaptionState", true);
    else
      captionsShown = captionsDefault;

    imageCache = BitmapCache.getInstance(this);

    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

    // Paired with unregisterReceiver in onDestroy so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperReceiver, wallpaperFilter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

    pager = findViewById(R.id.pager);

    // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at density 2.0.
    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        getResources().getDisplayMetrics());

    pager.setPageMargin(margin);
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (restorePosition) {
      int position = -1;
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();

      if (extras != null)
        position = extras.getInt("index_position", -1);

      // The page is set without animation so the chosen image appears directly.
      if (position != -1)
        pager.setCurrentItem(position, false);
    }

    // Load ads into the page.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
  }

  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    // Group ids 1 and 3 are the values onContextItemSelected switches on; item ids are all 0.
    if (wallpaperEnabled)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

    if (shareEnabled)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  /**
   * Inflates the options menu, removes the captions item when captions are off by default and the
   * wallpaper item when wallpapers are disabled, then adds a share action with an icon that always
   * shows in the toolbar.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();

    inflater.inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null) {
      if (!captionsDefault)
        menu.removeItem(R.id.captions);

      if (!wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
    }

    if (shareEnabled) {
      MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (item != null) {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    // Ads are loaded again into the same content slot after a delayed load.
    super.onDelayedAdLoad();

    // Load ads into the page.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Matches the registration in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.captions:
        // Flips the state, refreshes the visible page as the front page, then updates every other
        // fragment still held in fragmentRefs. Pages not alive pick up the new state from getItem
        // when created.
        captionsShown = !captionsShown;

        int pagerPosition = pager.getCurrentItem();

        refreshPageFragment(pagerPosition, captionsShown, true);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          Fragment fragment = null;
          WeakReference<Fragment> entry = pagerAdapter.fragmentRefs.get(i);

          // Entries cleared in destroyItem or collected by the garbage collector yield null and
          // are skipped.
          if (entry != null)
            fragment = entry.get();

          PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;

          if ((i != pagerPosition) && (pvf != null))
            pvf.setCaptionsVisible(captionsShown, false);
        }

        return true;
      case R.id.share:
        Intent shareChooser = createShareChooser(pager.getCurrentItem());

        if (shareChooser != null)
          startActivity(shareChooser);

        return true;
      case R.id.set_as_wallpaper:
        checkStoragePermission();

        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only one permission is requested with code 2, so the first result alone decides whether the
    // wallpaper is set.
    if (requestCode == 2) {
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        setWallpaper(pager.getCurrentItem());
    } else
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onRestoreInstanceState(Bundle outState) {
    // Restoring again here means the saved value wins over anything set between onCreate and this
    // callback.
    if (outState != null)
      captionsShown = outState.getBoolean("CaptionState", true);

    super.onRestoreInstanceState(outState);
  }

  public void onResume() {
    super.onResume();
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saved under "CaptionState", the key read back in onCreate and onRestoreInstanceState.
    if (outState != null)
      outState.putBoolean("CaptionState", captionsShown);
  }

  public void onStart() {
    super.onStart();
  }

  public void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Fires on every system wallpaper change but toasts only when this activity started one, then
   * clears the flag so each request gives one toast.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * fragmentRefs holds weak references keyed by page position so the activity can reach live page
   * fragments without keeping destroyed ones in memory; instantiateItem replaces an entry and
   * destroyItem clears it.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);

      WeakReference<Fragment> entry = fragmentRefs.get(position);

      if (entry != null)
        entry.clear();
    }

    @Override
    public int getCount() {
      Resources res = getResources();

      // The page count is the length of the photo files array; getItem indexes the titles and
      // captions arrays with the same position, so each needs at least as many entries.
      return res.getStringArray(R.array.Gallery188664_photo_files).length;
    }

    @Override
    public Fragment getItem(int position) {
      Fragment result = null;
      Resources res = getResources();

      if (res != null) {
        String[] files = res.getStringArray(R.array.Gallery188664_photo_files);
        String[] names = res.getStringArray(R.array.Gallery188664_photo_titles);
        String[] captions = res.getStringArray(R.array.Gallery188664_photo_captions);

        // New fragments take the current captionsShown value and the shared image cache.
        if ((files != null) && (names != null) && (captions != null))
          result = PhotoViewerFragment.newInstance("Gallery188664/gallery_1/" + files[position],
              names[position], captions[position], captionsShown, imageCache);
      }

      return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object item = super.instantiateItem(container, position);

      if (item != null) {
        PhotoViewerFragment frag = (PhotoViewerFragment)item;
        WeakReference<Fragment> entry = fragmentRefs.get(position);

        // The old reference for this position is cleared before being replaced by one to the
        // fragment now shown.
        if (entry != null)
          entry.clear();

        entry = new WeakReference<Fragment>(frag);

        fragmentRefs.put(position, entry);
      }

      return item;
    }
  }
}
