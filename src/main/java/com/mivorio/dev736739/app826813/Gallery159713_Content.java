/*
 * Shows a fixed set of bundled photo assets in a swipeable pager, one fragment per page, and lets
 * the user toggle captions, share the current photo or set it as wallpaper. Each page's asset
 * path, title and caption come from three parallel string-array resources indexed by page
 * position. The adapter builds fragments from them and keeps weak references to them, so a caption
 * toggle can reach the pages that are alive. Sharing copies the asset into app-private storage and
 * hands it out through a file provider Uri. Wallpaper first passes the write-storage permission
 * flow, then either copies the asset to the public pictures folder and offers an attach-data
 * chooser, or streams it straight to the wallpaper manager. A receiver registered in onCreate and
 * unregistered in onDestroy reports a finished wallpaper change only while the wallpaperPending
 * flag is set.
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
import android.content.res.AssetManager;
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
import android.widget.LinearLayout;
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
 * Activity to support the viewing of a list of photos
 */
public class Gallery159713_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key for caption visibility across recreation; written in onSaveInstanceState and read
     * in both onCreate and onRestoreInstanceState, each defaulting to true when the key is
     * missing.
     */
    private static final String KEY_CAPTION_STATE = "CaptionState";
    /**
     * Launch-intent extra naming the starting page; when it is absent or -1 the pager stays on its
     * first page.
     */
    private static final String EXTRA_INDEX = "index_position";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, which resumes the
     * wallpaper action after a grant.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST = 2;
    /**
     * Both context items are added with item id 0, so these group ids are the only way
     * onContextItemSelected tells them apart.
     */
    private static final int SHARE_MENU_GROUP = 3;
    private static final int WALLPAPER_MENU_GROUP = 1;
    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Assigned in onCreate; every page, share and wallpaper method dereferences it, so they all
     * assume onCreate has run.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int pendingIndex = -1;
    private boolean useIntentIndex = true; // Whether to scroll to index from supplied intent

    /**
     * Evaluated once per instance at construction. When false, the wallpaper menu entries are
     * removed or never added, and every wallpaper method returns without acting.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled(); // Whether setting wallpaper is supported
    private boolean shareEnabled = true; // Whether sharing of photos is supported
    private boolean captionsEnabled = true; // Whether captions are supported
    /**
     * Final, so the same instance that onCreate registers is the one onDestroy unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set only just before a direct WallpaperManager.setStream write and cleared on failure or by
     * the receiver. The success toast therefore appears only for writes this activity made, not
     * for changes made through the chooser or by other apps.
     */
    private boolean wallpaperPending = false;

    /**
     * Seeded from captionsEnabled at construction; onCreate then overwrites it from saved state or
     * the default.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Fetched in onCreate before the adapter exists and handed to every fragment getItem creates.
     */
    private BitmapCache imageCache = null;

    /**
     * Runs for each ACTION_WALLPAPER_CHANGED broadcast. Without a pending direct write it does
     * nothing; with one, it shows a single success toast and clears the flag, so a later broadcast
     * stays silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Built on FragmentStatePagerAdapter, so off-screen pages are destroyed and only their saved
     * state is kept. fragmentRefs maps each position to its latest fragment through a
     * WeakReference, which lets the activity reach live pages without keeping destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. An entry can outlive its fragment with a cleared reference, so
         * readers must null-check the result of get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            // The arrays are read fresh on every call. getCount uses only the file array's length,
            // so the title and caption arrays must be at least as long, or indexing them throws
            // for the trailing positions.
            final Resources res = getResources();
            if (res != null) {
                final String[] fileNames = res.getStringArray(R.array.Gallery159713_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Gallery159713_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery159713_photo_captions);
                if ((fileNames != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Example: a file entry "a.jpg" becomes the asset path
                    // "Gallery159713/gallery_0/a.jpg", the same path getPhotoPath builds. The
                    // current caption state is passed in so a newly created page matches the pages
                    // already shown.
                    return PhotoViewerFragment.newInstance(
                            "Gallery159713/gallery_0/" + fileNames[position],
                            photoTitles[position], photoCaptions[position],
                            captionsVisible, imageCache);
                }
            }
            // Reached only when resources or one of the arrays is null; the page then gets no
            // fragment.
            return null;
        }

        @Override
        public final int getCount() {
            // The page count equals the number of file entries. It is re-read from resources on
            // each call, and updateFragment and the caption loop call it repeatedly.
            return getResources().getStringArray(
                    R.array.Gallery159713_photo_files).length;

        }

        @Override
        public final void destroyItem(final ViewGroup viewGroup, final int position,
                final Object obj) {
            super.destroyItem(viewGroup, position, obj);
            // Clears the weak reference of the destroyed page but keeps its map entry, so the
            // caption loop in onOptionsItemSelected sees a null fragment there and skips it.
            final WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment already held for this position, or creates one
            // through getItem and adds it to the pending fragment transaction. updateFragment
            // relies on this call to obtain a page's fragment.
            final Object result = super.instantiateItem(container, position);
            if (result != null) {
                // The cast holds because getItem only ever returns PhotoViewerFragment instances
                // or null.
                final PhotoViewerFragment f = (PhotoViewerFragment) result;
                final WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Clearing the old reference before putting the new one leaves exactly one current
                // reference per position.
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return result;
        }
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery159713_activity_title);

        // If a savedInstanceState is available, use it to restore the state
        if (savedInstanceState != null) {
            // Restore UI state here
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        } else {
            captionsVisible = captionsEnabled; // Default to preference
        }

        // Must come before the adapter is attached, because getItem passes imageCache to each
        // fragment; reversing the order would give the first pages a null cache.
        imageCache = BitmapCache.getInstance(this);

        // Registered here and unregistered in onDestroy, so each activity instance holds one
        // registration for its lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        final Resources res = getResources();
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; on a display with density 2.0 this
        // yields 32 px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        // The activity receives page events itself so it can push the current caption state into
        // pages as they come into view.
        pager.setOnPageChangeListener(this);

        // Jumps to the page named in the launch intent without animation; a missing extra reads as
        // -1, which leaves the pager on its first page.
        if (useIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt(EXTRA_INDEX, -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // Attempt to load an ad into the content ad layout
        final LinearLayout ll = findViewById(R.id.contentAdLayout);
        // The same load is repeated in onDelayedAdLoad.
        AdLoader.loadAd(this, ll, AdSettings.Position.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Item id and order are both 0 for each entry; only the group id tells
            // onContextItemSelected which action was chosen.
            menu.add(WALLPAPER_MENU_GROUP, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(SHARE_MENU_GROUP, 0, 0,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Keep the captions of the visible pages in sync while scrolling
        updateFragment(position, captionsVisible, false);
        // position + 1 is the neighbouring page being dragged into view. Past the last page
        // updateFragment ignores it: with 10 pages, position 9 gives 10, which is skipped. This
        // runs on every scroll frame and may instantiate a page's fragment.
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(final int selectedPos) {
        // Clears the pager's activeView before the newly selected page's captions are synced.
        pager.activeView = null;
        updateFragment(selectedPos, captionsVisible, false /* animate */);
    }

    /**
     * Indices outside 0..getCount()-1 are ignored. Inside that range, instantiateItem returns the
     * attached fragment or creates one, so this call can add a page. The captionsVisible parameter
     * shadows the field of the same name.
     */
    private void updateFragment(int pageIndex, boolean captionsVisible, boolean animate) {
        if (pageIndex >= 0 && pageIndex < pagerAdapter.getCount()) {
            final PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(
                    pager, pageIndex);
            if (f != null) {
                f.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Copies the descriptor's stream into dst in 8 KB chunks until read returns -1;
     * FileOutputStream creates dst or truncates an existing file. An IOException is printed and
     * rethrown to the caller, and both streams are closed in finally, where a failure while
     * closing replaces any exception from the loop.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File dst)
            throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            final byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while (true) {
                final int bytes = in.read(buf);
                if (bytes == -1)
                    break;
                out.write(buf, 0, bytes);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. If
     * found, it returns that row's content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
     * Otherwise it inserts a new row for the path when the file exists and returns the insert
     * result, or returns null when the file is missing.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        final String path = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    MediaStore.Images.ImageColumns._ID
                }, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {
                    path
                }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int imageId = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and the not-found path before any Uri is
            // built or inserted.
            cursor.close();
            return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        return null;
    }

    private static String buildUniqueFileUri(String dir, String filename, String ext) {
        String name = filename + ext;
        File file = new File(dir, name);
        int count = 0;
        while (file.exists()) {
            count++;
            name = filename + count + ext;
            file = new File(dir, name);
        }

        return "file://" + dir + File.separator + name;
    }


    /** Requests {@link Manifest.permission#WRITE_EXTERNAL_STORAGE} permission */
    private void requestWallpaperPermission() {
        // Kept in a field so the rationale dialog's listener, which runs later, sends the same
        // code that onRequestPermissionsResult matches.
        permissionRequestCode = WALLPAPER_PERMISSION_REQUEST;
        final int permissionCheck = ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the permission is already held, the current page becomes the wallpaper at once and no
        // request is made.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pager.getCurrentItem());
            return;
        }
        // True after an earlier denial. The dialog then explains first, and only its positive
        // button sends the request; cancel drops the wallpaper action.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show dialog, and request permission upon validation
            final String message = getString(R.string.file_save_permission_request);
            showPermissionRationale(message, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Send request for missing file access permissions
                        ActivityCompat.requestPermissions(Gallery159713_Content.this,
                                new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                permissionRequestCode);
                    }
                }
            });
        } else {
            // Both request paths use code 2, so any grant is handled by the
            // WALLPAPER_PERMISSION_REQUEST case of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    WALLPAPER_PERMISSION_REQUEST);
        }
    }

    private int permissionRequestCode;

    /**
     * The same listener serves the OK and Cancel buttons, so it has to check which button was
     * pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Create the share intent for the specified photo
     */
    private Intent createShareIntent(final int index) {
        // Copies the asset into app-private storage under a new name made of the current time in
        // milliseconds plus the asset's extension, then wraps that file in a content Uri from the
        // file provider whose authority is the package name plus ".provider". Every failure path
        // returns null, and callers start nothing in that case.
        if (shareEnabled) {
            final Intent result = new Intent(Intent.ACTION_SEND);
            result.setType("image/*");
    
            // Make sure there is a valid file to share
            final String asset = getPhotoPath(index);
            if (asset != "") {
                final String extension = asset.substring(asset.lastIndexOf("."));
                final String filename = System.currentTimeMillis() + extension;
                final File file = new File(getFilesDir(), filename);
                // The streams are opened as try-with-resources, so they are closed on every exit,
                // including a failed copy.
                try (final InputStream iStream = getAssets().open(asset);
                        final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    final byte[] buffer = new byte[1024];
                    int read = 0;
                    // Copying stops once read returns a non-positive count, which marks the end of
                    // the asset.
                    while ((read = iStream.read(buffer, 0, buffer.length)) > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    iStream.close();
                    final Uri attachment = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", file);
                    // The grant flag lets whichever app the user picks read the provider Uri
                    // without holding a storage permission of its own.
                    result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    result.putExtra(Intent.EXTRA_STREAM, attachment);
                    return result;
                }
                catch (final Exception e) {
                    // A failed copy or Uri lookup yields null, which createShareChooser passes on,
                    // so the share action does nothing.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Create the {@link Intent#createChooser(Intent, CharSequence)} Intent for the specified photo.
     */
    private Intent createShareChooser(final int index) {
        // Wraps the share intent in a system chooser titled with share_using; returns null when
        // sharing is disabled or the intent could not be built.
        if (shareEnabled) {
            final Intent shareIntent = createShareIntent(index);
            if (shareIntent != null)
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a page index to its asset path with the same folder prefix getItem uses, so both refer
     * to the same file. An out-of-range index or an empty entry returns the empty-string sentinel
     * that every caller checks before using the path.
     */
    private String getPhotoPath(int index) {
        String[] photos = getResources().getStringArray(R.array.Gallery159713_photo_files);
        if (index >= 0 && index < photos.length) {
            if (photos[index] != "")
                return "Gallery159713/gallery_0/" + photos[index];
        }
        return "";
    }

    /**
     * Sets the photo at the given index as wallpaper.
     */
    private void setWallpaper(int index) {
        // On API level 9 (Gingerbread) and newer, or whenever WallpaperSupport requires a chooser,
        // the chooser route in setAsWallpaper is taken; only older platforms reach the direct
        // stream write below.
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || WallpaperSupport.isChooserRequired()) {
                setAsWallpaper(index);
                return;
            }
            // Older platforms set the wallpaper directly
            final String asset = getPhotoPath(index);
            if (asset != "") {
                InputStream iStream;
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows the
                    // write finds it and shows the success toast; reset on IOException so a later
                    // unrelated broadcast shows nothing.
                    wallpaperPending = true;
                    iStream = getResources().getAssets().open(asset);
                    WallpaperManager.getInstance(this).setStream(iStream);
                    iStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves the photo at the given index and offers it through a "set as" chooser.
     */
    private void setAsWallpaper(final int index) {
        // Copies the asset to the public pictures folder through saveImage, resolves a MediaStore
        // content Uri for the copy, and offers it in an ACTION_ATTACH_DATA chooser so the user
        // picks the app that applies it. If no activity can handle the chooser, WallpaperSupport's
        // fallback is shown when it has one; otherwise the asset is written directly with
        // setStream, as on older platforms.
        if (wallpaperEnabled) {
            final String asset = getPhotoPath(index);
            if (asset != "") {
                final Uri uri = saveImage(index, wallpaperEnabled);
                final Uri wallpaperUri = findOrInsertMediaUri(this, new File(uri.getPath()));
                if (wallpaperUri != null) {
                    final Intent wallpaperIntent = new Intent(
                            Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen activity read and write access to the content Uri.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooserIntent = Intent.createChooser(
                            wallpaperIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser's target in its own task rather than on top of
                    // this activity.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    }
                    catch (final ActivityNotFoundException anfe) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                            return;
                        }
                        InputStream iStream;
                        try {
                            if (asset != "") {
                                try {
                                    // Same pending-flag pattern as the direct write in
                                    // setWallpaper, so the receiver's toast confirms this fallback
                                    // write.
                                    wallpaperPending = true;
                                    iStream = getResources().getAssets().open(asset);
                                    WallpaperManager.getInstance(this).setStream(iStream);
                                    iStream.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (final NullPointerException npe) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the photo at the given index into the public pictures folder and returns its file Uri.
     */
    private Uri saveImage(final int index, boolean wallpaper) {
        // Builds the target name from the asset's last path segment. In wallpaper mode the name is
        // "wallpaper" plus the asset's extension: an asset ending "b.png" gives wallpaper.png, or
        // wallpaper1.png if that file already exists.
        final String asset = getPhotoPath(index);
        Uri imageUri = null;
        File newImage = null;

        if (asset != "") {
            // Parses the relative asset path only to get its last segment, the bare file name such
            // as "b.png".
            final Uri assetUri = Uri.parse(asset);
            if (assetUri != null) {

                String lastSegment = assetUri.getLastPathSegment();
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                String filename = "image";

                if (wallpaper) {
                    filename = "wallpaper";
                    if ((lastSegment != null) && (!"".equals(lastSegment))) {
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if ((lastSegment != null) && (!"".equals(lastSegment))) {
                        filename = lastSegment;
                    } else {
                        extension = ".jpg";
                    }
                }

                File pictureDir;
                // From API level 8 (Froyo) the platform's public pictures directory is used; older
                // platforms build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Kartun Wallpapers");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Kartun Wallpapers");
                }
                // Creates the folder and any missing parents before the copy writes into it.
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                String pictureDirPathname = pictureDir.getAbsolutePath();
                final String imagePath = (pictureDirPathname != null ? buildUniqueFileUri(
                        pictureDirPathname, filename, extension) : null);
                if (imagePath != null) {
                    imageUri = Uri.parse(imagePath);
                    if (imageUri != null) {
                        newImage = new File(imageUri.getPath());
                    }
                }
                if (newImage != null) {
                    try {
                        final AssetManager assetManager = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below.
                        final AssetFileDescriptor inputFD = assetManager.openFd(asset);
                        copyAsset(inputFD, newImage);
                        // Both branches broadcast a media scan for the new file so it appears
                        // among the device's images.
                        if (wallpaper) {
                            Intent mediaScan = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    imageUri);
                            sendBroadcast(mediaScan);
                        } else {
                            Intent mediaScan = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    imageUri);
                            sendBroadcast(mediaScan);
                        }
                    } catch (IOException e) {
                        // On a copy failure the partial file is deleted, so no chooser is offered
                        // for it, and the failure is shown.
                        e.printStackTrace();
                        newImage.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Stays null when the asset path is the empty sentinel or the name could not be built.
        return imageUri;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper and passes the fixed argument "material".
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery159713_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each of the two unpinned detail styles for its pinned counterpart and passes any
        // other style through unchanged, so this detail screen always uses a pinned variant of
        // those two.
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.mivorio.dev736739.app826813.MivorioActivity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Repeats the restore done in onCreate, with the same default of true, so captionsVisible
        // holds the saved value before the superclass finishes restoring.
        if (savedInstanceState != null) {
            // Restore UI state here
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    /**
     * @see com.mivorio.dev736739.app826813.MivorioActivity#onSaveInstanceState(android.os.Bundle)
     */
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Saving the flag keeps captions shown or hidden across a rotation or process
            // recreation.
            savedInstanceState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Entries for disabled features are removed from the inflated menu rather than hidden.
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        
        // When shared menu option is present, make it visible in ActionBar.
        MenuItem item;
        if (shareEnabled) {
            // Added in code with the id R.id.share, so onOptionsItemSelected dispatches it by id
            // like the inflated items.
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                // The share item always shows in the action bar.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // The field is flipped first, because getItem and the page-change callbacks read
                // it for any page shown afterwards.
                captionsVisible = !captionsVisible;
                int currentPos = pager.getCurrentItem();

                // Update current fragment first for smooth transition
                updateFragment(currentPos, captionsVisible, true);

                // Synchronize all the fragments so they can't be out of sync
                for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(pos);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    final PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    // The current page is skipped because it was already updated with animation.
                    // Positions with a cleared or missing reference are skipped too; those pages
                    // take the new state from getItem or the page-change callbacks when they are
                    // shown.
                    if ((pos != currentPos) && (f != null)) {
                        f.setCaptionsVisible(captionsVisible, false /* animate */);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                // Shares the page visible at the moment of the tap; a null chooser means nothing
                // is started.
                final Intent share = createShareChooser(pager.getCurrentItem());
                if (share != null) {
                    startActivity(share);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.mivorio.dev736739.app826813.MivorioActivity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final int currentPos = pager.getCurrentItem();
        // With a valid page, each known group is consumed here and returns true even when its
        // feature is disabled.
        if (currentPos != -1) {

            switch (item.getGroupId()) {
                    case WALLPAPER_MENU_GROUP:
                        if (wallpaperEnabled)
                            requestWallpaperPermission();
                        return true;
                    // Group 2 is consumed without any action.
                    case 2:
                        return true;
                    case SHARE_MENU_GROUP:
                        if (shareEnabled) {
                            final Intent share = createShareChooser(currentPos);
                            if (share != null) {
                                startActivity(share);
                            }
                        }
                        return true;
            }
        }
        // If we have nothing to process, give the superclass a chance
        return super.onContextItemSelected(item);
    }

    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    
    /**
     * @see com.mivorio.dev736739.app826813.MivorioActivity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see com.mivorio.dev736739.app826813.MivorioActivity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    
    /*
     * (non-Javadoc)
     * @see com.mivorio.dev736739.app826813.MivorioActivity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST:
                // Only the first result is checked because exactly one permission is requested; an
                // empty array means the request was interrupted, and nothing happens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page current at the time of the grant, which can differ from the
                    // page shown when the request began.
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Attempt to load an ad into the content ad layout
        final LinearLayout ll = findViewById(R.id.contentAdLayout);
        // Repeats the ad load from onCreate into the same content ad layout.
        AdLoader.loadAd(this, ll, AdSettings.Position.CONTENT);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left registered after
        // the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed(); // Enable default behavior
    }


}
