/*
 * Shows a grid of image thumbnails taken from the app's assets. Tapping a thumbnail opens a detail
 * screen at that position. A long press offers "set as wallpaper" and "share" entries, whose item
 * id is the adapter position and whose group picks the action. Setting a wallpaper first checks
 * the external-storage write permission, keeping the position in pendingItemPosition across the
 * request. It then either copies the asset into the public Pictures folder and offers it through
 * an ATTACH_DATA chooser, or streams it straight into WallpaperManager. The wallpaperPending flag
 * is shared with WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy,
 * and it turns the next wallpaper-changed broadcast into a success toast.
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

public class Gallery159713 extends MivorioActivity implements OnPhotoClickListener {
    int themeId = -1;

    private int lastIndex = -1;

    /**
     * Set to 2 just before a permission request and read back by the dialog listener;
     * onRequestPermissionsResult handles code 2 and passes other codes to the superclass.
     */
    int pendingRequestCode;
    /**
     * Position remembered while the permission request is pending, so setWallpaper can run for the
     * right image once access is granted.
     */
    private int pendingItemPosition;
    /**
     * Raised right before a direct WallpaperManager write and lowered when that write fails or
     * when WallpaperReceiver has shown its toast; the chooser path never raises it.
     */
    private boolean wallpaperPending = false;
    /**
     * Static, so it is evaluated once per process from BuildFlags; it gates the wallpaper menu
     * entry and both wallpaper methods.
     */
    private static boolean featureWallpaper = !BuildFlags.isWallpaperDisabled();
    private static boolean featureShare = true;

    /**
     * Final, so onCreate registers and onDestroy unregisters the same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private Uri copyAssetToGallery(int position, boolean addMetaData) {
        String path = getAssetPath(position);

        Uri fileUri = null;

        if ((path != "") && (fileUri = Uri.parse(path)) != null) {
            String sourceFileName = fileUri.getLastPathSegment();
            // The extension keeps its leading dot, e.g. ".png", so it can be appended straight to
            // a base name.
            String sourceFileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));

            String targetFileName;
            String targetFileExt;
            if (addMetaData) {
                if (sourceFileName != null && !"".equals(sourceFileName)) {
                    targetFileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                    targetFileName = "wallpaper";
                } else {
                    targetFileName = "wallpaper";
                    targetFileExt = ".jpg";
                }
            } else {
                if (sourceFileName != null && !"".equals(sourceFileName)) {
                    targetFileName = sourceFileName;
                    targetFileExt = sourceFileExt;
                } else {
                    targetFileName = "image";
                    targetFileExt = ".jpg";
                }
            }

		    File galleryFolder = null;
            // From FROYO on, the public Pictures directory comes from the platform; older versions
            // build the same path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                galleryFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kartun Wallpapers");
            } else {
                galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kartun Wallpapers");
            }
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // output stream throws an IOException that the catch below handles.
            if (!galleryFolder.exists()) galleryFolder.mkdirs();

            String wallpaperFileUri = null;
            File wallpaperFile = null;
            String galleryFolderUri = galleryFolder.getAbsolutePath();
            if (galleryFolderUri != null) wallpaperFileUri = uniqueFileUri(galleryFolderUri, targetFileName, targetFileExt);
            if (wallpaperFileUri != null) {
                fileUri = Uri.parse(wallpaperFileUri);
                if (fileUri != null) wallpaperFile = new File(fileUri.getPath());
            } else {
                fileUri = null;
            }
            if (wallpaperFile != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package; otherwise it throws, and the catch below runs.
                    copyStream(getResources().getAssets().openFd(path), wallpaperFile);
                    // Asks the media scanner to index the new file so gallery apps and MediaStore
                    // can see it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is deleted, so no chooser is offered for it.
                    wallpaperFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }
        }
        return fileUri;

    }

    /**
     * Maps a file to a MediaStore content Uri by matching its absolute path against the DATA
     * column, e.g. a hit with _ID 42 gives the images content Uri plus "/42". With no row but an
     * existing file, it inserts a row holding only DATA and returns the insert's Uri. A missing
     * file gives null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();

        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
        if (c != null && c.moveToFirst()) {
            int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and not-found paths before leaving.
            c.close();

            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        if (c != null) c.close();
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFileUri(String base, String name, String ext) {
        String fileUri = base + File.separator + name + ext;

        File destination = new File(base, name + ext);
        int i = 0;
        while (destination.exists()) {
            i++;
            fileUri = base + File.separator + name + i + ext;
            destination = new File(base, name + i + ext);
        }
        fileUri = "file://" + fileUri;
        return fileUri;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so the caller
     * can delete the partial file. Both streams are closed in finally.
     */
    private static void copyStream(AssetFileDescriptor source, File destination) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Static nested adapter, so it keeps no hidden reference to the activity; clicks reach it only
     * through the listener passed in. The item count is the length of the index file array, read
     * once in the constructor.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private BitmapCache imageCache = null;
        /**
         * Thumbnails use this index array, while wallpaper and share resolve the same position
         * through the photo_files array in getAssetPath, so both arrays must line up entry for
         * entry.
         */
        int photoFilesResId = R.array.Gallery159713_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public GalleryAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override public final int getItemCount() {
            return photoFiles.length;
        }

        @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // This path serves both as the cache key and as the view's tag.
                    String assetFilePath = "Gallery159713/gallery_0/" + photoFiles[position];
                    ImageLoadRequest imageLoadRequest = new ImageLoadRequest(thumbnailHolder.thumbnail, assetFilePath);
                    // The tag is set before the cache lookup, so after a view is rebound it names
                    // the path of its latest position.
                    thumbnailHolder.thumbnail.setTag(assetFilePath); // Track the task
                    BitmapDrawable cachedImage = imageCache.loadBitmap(assetFilePath, imageLoadRequest);
                    // A non-null result is a cache hit, drawn at once; the tag is then cleared
                    // because nothing is left to wait for.
                    if (cachedImage != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                        thumbnailHolder.thumbnail.setTag(null); // Record already set so clear task
                    }
                }
            }
        }

        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //inflate and return new view holder
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the size computed in onCreate and the activity as click listener.
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        /**
         * Fixes each thumbnail to a square of the given side, forwards taps as
         * openPhotoDetail(position), and registers for a context menu only when at least one of
         * the two features is on.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (featureWallpaper || featureShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square of side thumbnailSize, e.g. 360 x 360 on a screen 1080 pixels wide
                    // with three columns.
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override public final void onClick(View v) {
                if (clickListener != null) {
                    // While an adapter update is pending this can be RecyclerView.NO_POSITION
                    // (-1), which is passed on unchanged.
                    final int position = this.getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Pass the item position as the menu item id so it can be used
                // when an option is selected from the context menu
                final int pos = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (featureWallpaper) {
                    // Group 1 is wallpaper and group 3 is share; onContextItemSelected switches on
                    // these groups and reads the position back from the item id. A pos of -1 makes
                    // it defer to the superclass.
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (featureShare) menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }

	/**
	 * Reads the resource array on every call. An empty entry yields "", which callers treat as "no
	 * asset"; otherwise the file name gets the same gallery_0 prefix the thumbnails use.
	 */
	private String getAssetPath(int position) {
		String[] assetFiles = getResources().getStringArray(R.array.Gallery159713_photo_files);
		String path = "";
        if (assetFiles[position] != "") path = "Gallery159713/gallery_0/" + assetFiles[position];
		return path;
    }

	/**
	 * From GINGERBREAD on, or when WallpaperSupport requires a chooser, this defers to
	 * applyWallpaper. Otherwise it streams the asset bytes straight into WallpaperManager.
	 */
	private void setWallpaper(int position) {
		if (featureWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserRequired()) {
				applyWallpaper(position);
			} else {
				String path = getAssetPath(position);
				if (path != "") {
					try {
						// Raised before setStream so the later wallpaper-changed broadcast
						// produces the success toast; the catch lowers it again when the write
						// fails.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						WallpaperManager.getInstance(this).setStream(is);
						is.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset to shared storage, resolves a MediaStore content Uri for it and offers it
	 * to other apps through an ATTACH_DATA chooser. If no activity can take the chooser, it uses
	 * WallpaperSupport's fallback or, failing that, the same direct setStream as setWallpaper.
	 */
	private void applyWallpaper(int position) {
		if (featureWallpaper) {
			String path = getAssetPath(position);
			if (path != "") {
				// featureWallpaper is true here, so the copy is saved under the "wallpaper" base
				// name.
				Uri wallpaperUri = copyAssetToGallery(position, featureWallpaper);
				Uri attachUri = findMediaUri(this, new File(wallpaperUri.getPath()));
		
				// A null Uri happens when the copy failed and its file was deleted; then nothing
				// is launched.
				if (attachUri != null) {
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(attachUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					// The grants let the chosen app open the content Uri without storage
					// permission of its own.
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start in its own task, apart from the gallery's
					// back stack.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
			            startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
			            if (WallpaperSupport.hasFallback()) {
			                WallpaperSupport.showFallback(this);
			            } else {
							try {
								if (path != "") {
									try {
										// Same direct path as in setWallpaper: the flag is raised
										// first so the receiver shows the toast.
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(path);
										WallpaperManager.getInstance(this).setStream(is);
										is.close();
										getActivityTitleForAnalytics();
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e1) {
							}
						}
					}
				}
			}
		}
    }

	/**
	 * Load the content with the specified index
	 */
    @Override
    public final void openPhotoDetail(int index) {
        // The detail class is looked up by name at runtime; if it is absent, the
        // ClassNotFoundException is swallowed and the tap does nothing.
        try {
            Class<?> viewClass = Class.forName("com.mivorio.dev736739.app826813.Gallery159713_Content");
            Intent intent = new Intent(this, viewClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under "index_position"; CLEAR_TOP
            // reuses an existing detail instance in the stack instead of adding another.
            intent.putExtra("index_position", index);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * The item id carries the adapter position and the group carries the action. Groups 1 to 3
     * report the item as handled, even when the feature is off or the asset path is empty.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	    int index =  item.getItemId();
        if (index == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1: // Set as wallpaper
				if (featureWallpaper) {
					// The code 2 must match the value onRequestPermissionsResult checks, or a
					// granted permission would never trigger setWallpaper.
					pendingRequestCode = 2;
					pendingItemPosition = index;
					if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The system asks for a rationale after an earlier denial. Both dialog
                        // buttons share one listener, but only the positive button re-requests, so
                        // Cancel ends the flow.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface,
                                        int i) {
                                    // If 'Ok' was clicked
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery159713.this,
                                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                    }
                                }
                            };
                            // Explain why permission to save images in external storage is needed
                            AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .create();
                            alertDialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                        }
					} else {
						// Permission is already held, so the wallpaper is set without waiting for
						// a callback.
						setWallpaper(index);
					}
				}
                break;

            // Consumed with no action; no item is added in group 2.
            case 2:
                break;

            case 3: // Share
                if (featureShare) {
                    Intent intent = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is fixed to JPEG whatever the asset's extension is.
                    shareIntent.setType("image/jpeg");
                    String path = getAssetPath(index);
                    if (path != "") {
                        // The stream Uri is the provider authority plus the asset path, e.g.
                        // ".../FileAssetProvider/Gallery159713/gallery_0/" followed by the file
                        // name.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app826813.provider.FileAssetProvider/" + path));
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    // An empty asset path leaves intent null, so no chooser is shown.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;

            default: // Including base group
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any wallpaper action can run, so the broadcast after a direct set is
		// not missed.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

        // The theme id is fetched only once per instance. -1 means it has not been fetched yet.
        if (themeId == -1) themeId = ResourceHelper.getThemeId(this);
		setToolbarTitle(R.string.Gallery159713_activity_title);

        // Support for scaling an index image based on the number of columns
        // Also, add horizontal space between image thumbnails

        // Get the screen resolution
        recyclerView = findViewById(R.id.recycler);
        // Sizing example: on 1000x1800, min(333, 600) is 333 and 1000/333 gives 3 columns; 3 is
        // less than 3.003, so this becomes 4 columns of 250. On 1080x1920, 360 divides 1080
        // exactly, which gives 3 columns of 360.
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Calculate the desired approximate size of each thumbnail
            thumbnailSize = Math.min(display.getWidth()/ 3, display.getHeight()/ 3);
            // Given the approximate size, calculate how many columns of thumbnails we have
            columnCount = display.getWidth() / thumbnailSize;
            // If we cannot accommodate them all, bump up the number of columns
            if (columnCount < (double) display.getWidth() / thumbnailSize) columnCount++;
            // Actual thumbnail size is screen width divided by number of columns
            thumbnailSize = display.getWidth()/ columnCount;
            // The item count comes from a fixed resource array, so the size of the list never
            // depends on its content.
            recyclerView.setHasFixedSize(true);
            // layoutType starts as GRID_LAYOUT and this class never changes it, so the grid
            // manager with columnCount spans is the one used.
            switch(layoutType) {
                case LINEAR_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutType == GRID_LAYOUT)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        // Activate the banner ad
        final LinearLayout contentAdView = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdView);
    }

    @Override
    public void onDelayedAdLoad() {
        // The superclass runs first; the banner is then reloaded into the same container that
        // onCreate used.
        super.onDelayedAdLoad();
        // Activate the banner ad
        LinearLayout contentAdView = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// destroyed activity.
		unregisterReceiver(wallpaperReceiver);
	}

    /**
     * A denial, or an empty result from a cancelled request, does nothing; a grant sets the
     * wallpaper at the remembered pendingItemPosition.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only handle the known RequestPermission request code
        if (requestCode == 2) {
            // Check that we have one result and that it was successful
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted so set as wallpaper
                setWallpaper(pendingItemPosition);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // This layout provides the R.id.recycler and R.id.contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isParentReachable() {
	    // Delegates to the static NavigationHelper shared by all instances.
	    return parentHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery159713_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
    protected boolean getHandleCustomWindowColor() {
		return false;
	}

    /**
     * Static, so every instance of this activity uses one helper.
     */
    private static MivorioActivity.NavigationHelper parentHelper = new MivorioActivity.NavigationHelper();

	/**
	 * Inner, not static, so it can read and reset the activity's wallpaperPending. While the flag
	 * is up, any wallpaper-changed broadcast triggers the toast, including one caused by another
	 * app.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override public final void onReceive(Context ctx, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Layout types for the index
    protected static final int LINEAR_LAYOUT = 0;
    protected static final int GRID_LAYOUT = 1;

    /**
     * thumbnailSize and columnCount stay 0 until onCreate computes them from the display width and
     * height.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = GRID_LAYOUT;
}
