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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
Photo index grid for the gallery.
*/
public class Gallery188664 extends MivorioActivity implements OnPhotoClickListener {
    /** Theme identifier, resolved when the activity is created. */
    int themeId = -1;

    /**
     * These are static so the static nested view holder can read them. wallpaperEnabled is fixed
     * when the class loads.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Performs one-time initialization:
     *
     * Initialize the UI, including the grid, and set up listeners
     *
     * @param savedInstanceState Bundle data if the activity is resuming after it was previously shut down
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup wallpaper change notifications. This provides a way to get the result of the Set as Wallpaper operation, since
        // we don't get an activity result back from it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        // -1 means the theme has not been resolved yet, so it is looked up only once.
        if (themeId == -1) {
            themeId = ResourceHelper.getThemeId(this);
        }

        // Set up the action bar
        setToolbarTitle(R.string.Gallery188664_activity_title);


        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Determine how many images to use for each row. The goal is to make the thumbnail images
            // about 1/3 the shortest dimension of the screen.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails aim at about a third of the shorter screen side. For example, 1920x1080
            // gives min(640, 360) = 360, and 1920 / 360 = 5 whole columns. Since 5.33 > 5 the
            // count is raised to 6, giving a column width of 1920 / 6 = 320. At 1080x1920 the
            // result is exactly 3 columns of 360.
            int minDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / minDimension;
            // Round the column count up when the width doesn't divide evenly.
            if (spanCount < ((double) display.getWidth() / minDimension)){
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;

            // The grid items have a fixed size.
            recyclerView.setHasFixedSize(true);
            // layoutMode is always 1 here, so a grid is used; 0 or any other value falls back to a
            // vertical list.
            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Set up the adapter for the grid.
            adapter = new GalleryAdapter(this, columnWidth, this);
            // Spacing decoration applies only to the grid; a list gets none.
            if (layoutMode == 1)
            {
                float margin = 4.0f;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, margin));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }
    /**
     * Sets the layout used for this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    // Constants for handling permissions requests.
    private static final int STORAGE_PERMISSIONS_REQUEST = 2;


    /**
     * Opens the detail page for the photo at the specified index in the index grid.
     *
     * @param position Index of the photo to view.
     */
    @Override
    public final void openPhotoDetail(final int position) {
        try {
            // The detail screen is looked up by name. If the class is absent, the tap does
            // nothing.
            Class<?> clazz = Class.forName("com.mivorio.dev736739.app826813.Gallery188664_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The position travels under the "index_position" extra; the detail screen has to read
            // the same key.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutMode = 1;


    public static final class GalleryAdapter extends RecyclerView.Adapter {

        /**
         * The cache used to load the thumbnail images.
         */
        private BitmapCache imageLoader = null;

        /**
         * The resources instance for the activity.
         */
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private final LayoutInflater inflater;
        private OnPhotoClickListener clickListener;

        int photoArrayResId = R.array.Gallery188664_photo_index_files;


        /**
         * Constructs a new GalleryAdapter for the specified context.
         *
         * @param context The context to use for grid index
         */
        public GalleryAdapter(Context context, int size, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbnailSize = size;
            clickListener = listener;
        }

        /**
         * Gets the size of the photos array.
         *
         * @return The size of the photos array
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Replaces the contents of a view (invoked by the layout manager)
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;

            // Make sure the thumbnail is valid.
            if ((viewHolder == null) || (viewHolder.thumbnail == null)) {
                return;
            }

            // Load and display the thumbnail image.
            String path = "Gallery188664/gallery_1/" + photoFiles[position];
            ImageLoadRequest loadRequest = new ImageLoadRequest(viewHolder.thumbnail, path);
            // The tag marks the view as waiting for this path. It is cleared when the cache
            // returns the bitmap immediately, and a null result leaves delivery to loadRequest.
            viewHolder.thumbnail.setTag(path);
            BitmapDrawable image = imageLoader.loadBitmap(path, loadRequest);
            if (image != null) {
                viewHolder.thumbnail.setImageDrawable(image);
                viewHolder.thumbnail.setTag(null);
            }
        }

        /**
         * Instantiates a ViewHolder to wrap a view, allowing the view to be recycled efficiently.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {

            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parentView.getContext()).inflate(R.layout.index_grid_entry, parentView, false);
            ThumbnailViewHolder vh = new ThumbnailViewHolder(v, thumbnailSize, clickListener);

            return vh;
        }


//       Provides a reference for each item in the grid.
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public ThumbnailViewHolder(View view, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(view);
                listener = clickListener;
                view.setOnClickListener(this);

                // Only offer a context menu when wallpaper or sharing is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams assume the thumbnail's parent in index_grid_entry
                    // is a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, not bind time, so it stays correct after
                    // items move.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            /**
             * Sets up the context menu for the specified entry.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The menu item id carries the adapter position and the group id selects the
                    // action; onContextItemSelected reads the id back as the photo index.
                    menu.add(GROUP_SET_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }


    /**
     * Copies the photo into the external pictures directory so that it can be
     * used for wallpaper selection.
     */
    private Uri copyPhotoToStorage(final int index, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(index);
        Uri photoUri = null;
        Uri fileUri = null;
        File destinationFile = null;

        if (assetPath != "") {
            photoUri = Uri.parse(assetPath);
        }

        if (photoUri == null) {
            return null;
        }

        String filename = photoUri.getLastPathSegment();
        String extension = filename.substring(filename.lastIndexOf("."));

        // Wallpaper copies are always renamed "wallpaper" but keep the source extension, so
        // repeated use yields wallpaper.jpg, wallpaper1.jpg and so on.
        if (isWallpaper) {
            if (filename == null || "".equals(filename)) {
                filename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
        }

        if ((photoUri != null)) {
            File destinationDirectory;
            // The public Pictures directory API exists from Froyo on; older releases build the
            // same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Kartun Wallpapers");
            } else {
                destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kartun Wallpapers");
            }

            if (!destinationDirectory.exists()) {
                destinationDirectory.mkdirs();
            }

            fileUri = null;
            if (destinationDirectory.getAbsolutePath() != null) {
                fileUri = Uri.parse(buildUniqueFileUri(destinationDirectory.getAbsolutePath(), filename, extension));
            }

            // If the target file is valid, try to retrieve and parse the selected photo.
            if (fileUri != null) {
                // Write the input stream to the file specified in the file Uri.
                destinationFile = new File(fileUri.getPath());
            }

            // If there was a valid target file to write to, retrieve the photo and write it to that file.
            if (destinationFile != null) {
                try {
                    // AssetManager.openFd only works for assets stored uncompressed in the APK. On
                    // an IOException the partial file is deleted, so no chooser is offered for it.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), destinationFile);

                    // Add a media record so that the image will appear on the user's gallery
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    // Scanning the copy makes it visible in the device gallery and gives it a
                    // media store row for getMediaStoreUri.
                    sendBroadcast(mediaScanIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    destinationFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return fileUri;
    }

    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();
        // The file is matched by its absolute path in the DATA column, and the row id is appended
        // to the images URI.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * @param directoryPath Path to the directory where the file should exist, without a trailing separator.
     * @param filename Name of the file the file.
     * @param extension Extension for the file, including the leading . and not including a trailing file separator.
     * @return Returns a unique string representing a Uri that points to file that doesn't already exist.
     */
    private static String buildUniqueFileUri(String directoryPath, String filename, String extension) {
        int uniqueId = 0;
        String uniqueFileName = filename + extension;

        File targetFile = new File(directoryPath, uniqueFileName);

        // Generate a file name and get a file instance for it. If the file already exists, continue
        // to generate a new filename until one is found that does not already exist.
        while (targetFile.exists()) {
            uniqueId++;
            uniqueFileName = filename + uniqueId + extension;
            targetFile = new File(directoryPath, uniqueFileName);
        }

        return "file://" + directoryPath + File.separator + uniqueFileName;
    }

    /**
     * Copies an asset into a file.
     *
     * @param assetFd The assets resource descriptor.
     * @param outFile The file where the asset should be copied.
     * @throws IOException Thrown when there's an IO exception when reading the asset or writing the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The copy uses a fixed 8 KB buffer, so memory stays constant whatever the asset size.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int len;
            // Only len bytes are written because read may fill the buffer partially; -1 marks the
            // end of the asset.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so the caller skips the media scan for a
            // file that was not fully written.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered stream flushes it; without the close the last partially
                    // filled buffer would not reach the file.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets a content or file resource string for the URI of the photo to view, at the given index.
     *
     * @param index Index of the photo to view.
     */
    private String getPhotoAssetPath(final int index) {
        // Grid positions index into a different array than the thumbnails, photo_files rather than
        // photo_index_files, so both arrays must list the photos in the same order and have at
        // least as many entries. An index past the end throws ArrayIndexOutOfBoundsException.
        String[] photoFilenames = getResources().getStringArray(R.array.Gallery188664_photo_files);
        String filepath = "";
        if (photoFilenames[index] != "") {
            filepath = "Gallery188664/gallery_1/" + photoFilenames[index];
        }
        return filepath;
    }

    /**
     * Receiver used to handle wallpaper change notifications. This lets us give some feedback to the user, since
     * there's no activity result for the wallpaper invent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Displays a Toast when a requested wallpaper change occurs.
         */
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including those made by
            // other apps, so the toast shows only when this activity set the flag. The chooser
            // path never sets it and so shows no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();



    /**
     * Sets the wallpaper to the image at the specified position.
     *
     * @param position Index of the photo
     */
    @SuppressWarnings("deprecation")
    private void setWallpaper(final int position) {
        if (wallpaperEnabled) {
            // Direct setStream is used only on devices older than Gingerbread that need no
            // chooser; everything else hands the image to an ACTION_ATTACH_DATA chooser.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isChooserRequired()) {
                setWallpaperViaIntent(position);
            } else {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the broadcast it triggers finds
                        // it true. It is lowered on failure so a later unrelated change does not
                        // show the success toast.
                        wallpaperPending = true;
                        InputStream image = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(image);
                        image.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery188664.this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Sets the wallpaper to the image at the specified position via a chooser.
     *
     * @param position Index of the photo
     */
    @SuppressWarnings("deprecation")
    private void setWallpaperViaIntent(final int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                // Copy the photo and look up its media store entry.
                Uri file = copyPhotoToStorage(position, wallpaperEnabled);
                Uri mediaURI = getMediaStoreUri(this, new File(file.getPath()));

                if (mediaURI != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    sendIntent.setDataAndType(mediaURI, "image/*");
                    sendIntent.putExtra("mimeType", "image/*");
                    // The chooser target receives a media store content URI, and these flags let
                    // it open that URI without its own storage permission.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent targetedShareIntent = Intent.createChooser(sendIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start on its own task.
                    targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // The chooser may find no activity for ACTION_ATTACH_DATA on some devices,
                        // hence the fallbacks below.
                        startActivity(targetedShareIntent);
                    } catch (ActivityNotFoundException e) {
                        // Not able to launch the activity -- use the device-specific fallback if there is one,
                        // otherwise set the wallpaper directly.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream image = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(image);
                                        image.close();

                                        getActivityTitleForAnalytics();
                                    } catch (IOException eio) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery188664.this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException en) {
                            }
                        }
                    }
                }
            }
        }
    }



    // Menu Section

    /**
     * Constants used to group context menu items that call the share functionality and those that call the
     * set-as-wallpaper functionality.
     */
    private static final int GROUP_SHARE = 3;
    /**
     * Group ids must stay distinct from groups the superclass handles, since unmatched groups are
     * passed to it.
     */
    private static final int GROUP_SET_WALLPAPER = 1;

    /**
     * Handles the context menu items for setting the wallpaper and sharing. Other items are passed to the superclass.
     *
     * @param item MenuItem that the user selected.
     * @return true if the menu was handled here, otherwise the superclass result.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // An item id of -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns while the
        // adapter has pending changes, so no photo is acted on.
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case GROUP_SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            String assetPath = getPhotoAssetPath(itemId);
                            if (assetPath != "") {
                                // Sharing streams the asset through the app's content provider,
                                // with the asset path appended to the authority, so unlike the
                                // wallpaper path it needs no copy and no storage permission.
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app826813.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(i, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                case GROUP_SET_WALLPAPER:
                    if (wallpaperEnabled) {
                        // The request code and position are stored so onRequestPermissionsResult
                        // can resume the wallpaper action for the same photo once the user
                        // answers.
                        pendingRequestCode = STORAGE_PERMISSIONS_REQUEST;
                        pendingPosition = itemId;
                        // Make sure the app may write to external storage before copying the photo there.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery188664.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Permission has not been granted. Requesting permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                            }
                        } else {
                            setWallpaper(pendingPosition);
                        }
                    }
                    return true;
                // Group 2 is consumed without any action so it never reaches the superclass.
                case 2:
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    int pendingRequestCode;
    private int pendingPosition;

    /**
     * Handles the result of a permissions request; requests other than the storage request go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST: {
                // If permission request was granted then set the wallpaper, otherwise there's really nothing we can do, since the
                // user has refused to provide access.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }



    //
    // Basic Activity Infrastructure for Menus, State, State Changes, etc.
    //

    /** Called when the activity is about to be destroyed */
    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, so it does not outlive the activity.
        super.onDestroy();

        // Clean up the wallpaper change receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Called when the activity is no longer visible to the user. */
    @Override
    public void onStop() {
        super.onStop();
    }

    /** Called when the activity is redisplayed to the user */
    @Override
    public void onStart() {
        super.onStart();
    }

    /** Called when the currently visible activity is about to be paused */
    @Override
    public void onPause() {
        super.onPause();
    }

    /** Called when the activity will start interacting with the user */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery188664_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    /**
     * Creates and displays the options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Processes menu item selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /// Material design parent navigation method
    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the onCreate ad load into the same layout when the ad load is deferred.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }
}
