/*
 * Shows a swipeable pager of photos bundled as app assets. Each page's file name, title and
 * caption come from three string-array resources read at the same index. The pager adapter builds
 * one PhotoViewerFragment per page and keeps weak references to live fragments. Through these
 * references, the caption toggle and the page-change callbacks push the shared captionsShown flag
 * to pages already created. Share copies the asset into internal storage and sends it through a
 * FileProvider URI. Set-as-wallpaper first passes a storage permission check, then either exports
 * the asset and offers an attach-data chooser or streams it to WallpaperManager, which a broadcast
 * receiver confirms.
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

public class Gallery188667_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {
	/**
	 * Prefix joined to each photo_files entry to form an asset path; an entry "a.jpg" opens
	 * "Gallery188667/gallery_2/a.jpg".
	 */
	private static final String ASSETS_FOLDER = "Gallery188667/gallery_2/";
	/**
	 * Subfolder of the public Pictures directory where exportPhoto writes its copies.
	 */
	private static final String WALLPAPERS_FOLDER_NAME = "Kartun Wallpapers";
	/**
	 * Bundle key for captionsShown, read in both onCreate and onRestoreInstanceState and written
	 * in onSaveInstanceState.
	 */
	private static final String STATE_CAPTIONS_ENABLED = "CaptionState";

	private static MivorioActivity.NavigationHelper parentChecker = new MivorioActivity.NavigationHelper();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	int selectedPosition = -1;

	private final boolean applyIntentIndex = true;

	/**
	 * Evaluated once per instance; when false the wallpaper menu items are not offered and
	 * setWallpaper and setAsWallpaper do nothing.
	 */
	private final boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private final boolean shareEnabled = true;
	private final boolean captionsEnabledByDefault = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Raised just before a direct WallpaperManager.setStream call and lowered on IOException or
	 * when the change broadcast arrives, so only those sets produce the success toast.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Caption visibility shared by every page; new fragments get it in getItem, existing ones
	 * through updateFragment and the caption toggle loop.
	 */
	private boolean captionsShown = captionsEnabledByDefault;

	private BitmapCache imageCache = null;

	/**
	 * Request code passed by the rationale dialog; onRequestPermissionsResult compares against the
	 * same value 2.
	 */
	private int storagePermissionRequest;

	/**
	 * Shows the success toast for the first ACTION_WALLPAPER_CHANGED broadcast after a direct set,
	 * then lowers the flag so later changes stay silent.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperSetPending = false;
			}
		}
	}

	public Gallery188667_Content() {
		super();
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	// Photo detail screens always use the pinned style variant
	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned base style to its pinned counterpart; any other id from the
		// superclass is returned unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	// Pager adapter ///////////////////////////////////////////////////////

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Page position to the fragment last returned by instantiateItem; weak so the map does not
		 * keep released fragments alive. destroyItem clears entries but keeps the key, so a lookup
		 * may find a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);

			// Clearing lets the caption loop skip a destroyed page even though its key stays in
			// the map.
			WeakReference<Fragment> wr = photoFragments.get(position);
			if (wr != null) {
				wr.clear();
			}
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] files = res
						.getStringArray(R.array.Gallery188667_photo_files);
				String[] titles = res
						.getStringArray(R.array.Gallery188667_photo_titles);
				String[] captions = res
						.getStringArray(R.array.Gallery188667_photo_captions);
				if (files != null && titles != null && captions != null) {
					return PhotoViewerFragment.newInstance(ASSETS_FOLDER + files[position],
							titles[position], captions[position],
							captionsShown, imageCache);
				}
			}
			return null;
		}

		@Override
		public final int getCount() {
			// Page count is re-read from resources on every call.
			String files[] = getResources().getStringArray(
					R.array.Gallery188667_photo_files);
			return files.length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the fragment it still holds for this position or
			// else one built by getItem; either way the map is pointed at that instance.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				// The cast relies on getItem being the only source of pages.
				final PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> wr = photoFragments.get(position);
				if (wr != null) {
					wr.clear();
				}
				photoFragments.put(position,
						new WeakReference<Fragment>(fragment));
			}
			return result;
		}
	}

	// Toolbar /////////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Remove the menu items if they are not enabled
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code with id R.id.share so onOptionsItemSelected can route it, and
			// is always shown in the toolbar.
			MenuItem shareItem = menu.add(0, R.id.share, 0,
					R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int currentpos;
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			// The permission check sets the wallpaper for the current page once
			// WRITE_EXTERNAL_STORAGE is granted, now or after the request returns.
			checkStoragePermission();
			return true;
		case R.id.captions:
			// Toggle the state and ensure the current caption is visible
			captionsShown = !captionsShown;
			currentpos = viewPager.getCurrentItem();
			// The current page is updated with invalidateOthers true; the loop below updates every
			// other live fragment with false.
			updateFragment(currentpos, captionsShown, true);
			// Show or hide all the other captions to match
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment pageFragment = null;
				// Pages never created or already destroyed have no live fragment and are skipped;
				// they pick up captionsShown later from getItem or the page-change callbacks.
				WeakReference<Fragment> wr = pagerAdapter.photoFragments.get(i);
				if (wr != null) {
					pageFragment = wr.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
				if (i != currentpos && fragment != null) {
					fragment.setCaptionsVisible(captionsShown, false);
				}
			}
			return true;
		case R.id.share:
			currentpos = viewPager.getCurrentItem();
			// A null chooser means the asset copy failed, and nothing is started.
			Intent shareChooser = createShareChooser(currentpos);
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Context menu ////////////////////////////////////////////////////////

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Context items are told apart by group id, 1 for wallpaper and 3 for share; both use
			// item id 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The action targets the page currently shown, whichever view opened the menu.
		int position = viewPager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled) {
					checkStoragePermission();
				}
				return true;
			}
			case 2: {
				// Group 2 is consumed without any action.
				return true;
			}
			case 3: {
				if (shareEnabled) {
					Intent shareIntent = createShareChooser(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			}
			}
		}
		// Any other group falls through to the superclass.
		return super.onContextItemSelected(item);
	}

	///////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery188667_activity_title);

		if (savedInstanceState != null) {
			// Defaults to true when the bundle lacks the key.
			captionsShown = savedInstanceState.getBoolean(STATE_CAPTIONS_ENABLED, true);
		} else {
			captionsShown = captionsEnabledByDefault;
		}

		imageCache = BitmapCache.getInstance(this);

		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the pager is set up; the matching unregisterReceiver is in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// 16dp gap between pages converted to pixels for the display density, e.g. 32px at density
		// 2.0.
		viewPager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		// The activity itself receives page callbacks so captions stay in sync while swiping.
		viewPager.setOnPageChangeListener(this);

		if (applyIntentIndex) {
			int index = -1;
			Bundle inBundle = getIntent().getExtras();
			if (inBundle != null) {
				// Opens at the page given by the int extra "index_position" without animation; a
				// missing extra or -1 leaves the pager on its first page.
				index = inBundle.getInt("index_position", -1);
			}
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}

		// The content ad is loaded here and again in onDelayedAdLoad.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdSettings.Position.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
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
	public void onBackPressed() {
		// Add any code required before onBackPressed is processed
		super.onBackPressed();
	}

	@Override
	protected void setContentView() {
		// The layout must contain R.id.pager and R.id.contentAdLayout, both looked up in onCreate.
		setContentView(R.layout.photo_main);
	}

	@Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isParentReachable(this, "material");
  }

	@Override
  protected boolean isDetailActivity() {
    return true;
  }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery188667_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdSettings.Position.CONTENT);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// Restores captionsShown again, replacing the value set in onCreate, before the
			// superclass restores view state.
			captionsShown = savedInstanceState.getBoolean(STATE_CAPTIONS_ENABLED, true); 
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			// Written after super so the flag goes into the same bundle the superclass filled.
			savedInstanceState.putBoolean(STATE_CAPTIONS_ENABLED, captionsShown);
		}
	}

	///////////////////////////////////////////////////////////////////////

	private Intent buildShareIntent(int position) {
		// Copies the asset into the app's internal files directory under the current millisecond
		// time plus the asset's extension, e.g. "<millis>.jpg", then exposes it through the
		// "<package>.provider" FileProvider with read permission granted to the receiver. Any
		// exception inside the copy is logged and null is returned.
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String asset = getPhotoAssetPath(position);
			if (asset != "") {
				// The extension keeps its leading dot, so "a.jpg" yields ".jpg".
				String extension = asset.substring(asset.lastIndexOf("."));
				String file = System.currentTimeMillis() + extension;
				File outputFile = new File(getFilesDir(), file);
				try (InputStream myInput = getAssets().open(asset);
						FileOutputStream myOutput = new FileOutputStream(outputFile)) {
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1KB chunks until read returns 0 or -1.
					while ((length = myInput.read(buffer, 0, buffer.length)) > 0) {
					myOutput.write(buffer, 0, length);}
					
					myOutput.close();
					myInput.close();
	 
					// The authority must match a provider declared under the package name plus
					// ".provider".
					Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
					return shareIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private Intent createShareChooser(int position) {
		// Wraps the share intent in a system chooser titled share_using; a null intent passes
		// through as null.
		if (shareEnabled) {
			Intent shareIntent = buildShareIntent(position);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's active view, then reapplies the caption state to the page at position.
		viewPager.activeView = null; 
		updateFragment(position, captionsShown, false);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both the page at position and the next one are updated. updateFragment ignores position+1
		// beyond the last page.
		updateFragment(position, captionsShown, false);
		updateFragment(position+1, captionsShown, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	private void updateFragment(int position, boolean captionState, boolean invalidateOthers) {
		// Out-of-range positions are ignored, which covers position+1 past the last page from
		// onPageScrolled. The fragment is fetched or created through instantiateItem, which also
		// refreshes the weak map.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
					.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionState, invalidateOthers);
			}
		}
	}

	private String getPhotoAssetPath(int position) {
		// Returns ASSETS_FOLDER plus the file name at position, or "" when position is out of
		// range; callers test for "" before using the path.
		String files[] = getResources().getStringArray(
				R.array.Gallery188667_photo_files);
		if (position >= 0 && position < files.length
				&& files[position] != "") {
			return ASSETS_FOLDER + files[position];
		}
		return "";
	}

	private void checkStoragePermission(){
		// If the permission is already granted the wallpaper is set at once; otherwise a rationale
		// dialog or a direct request follows, and the outcome arrives in
		// onRequestPermissionsResult with request code 2.
		storagePermissionRequest = 2;
		
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								// Both dialog buttons share this listener, so only the positive
								// button requests; cancel leaves the wallpaper unset.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery188667_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
								}
							}
						});
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
				return;
			}
		}
		else { 
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 2) {
			// Only the first result is checked because a single permission is requested; the
			// wallpaper goes to the page that is current when the result arrives.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(viewPager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	private void showPermissionRationale(String message, final DialogInterface.OnClickListener listener) {
		// The same listener handles OK and cancel and tells them apart by the button id.
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, listener)
		.setNegativeButton(android.R.string.cancel, listener)
		.create()
		.show();
	}

	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			// On GINGERBREAD or later, or when WallpaperSupport requires a chooser, the
			// export-and-chooser path is taken; otherwise the asset is streamed straight to
			// WallpaperManager and the receiver reports success.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserRequired()) {
				setAsWallpaper(position);
			} else {
				String asset = getPhotoAssetPath(position);
				if (asset != "") {
					try {
						// Raised before setStream so the change broadcast it triggers finds the
						// flag set.
						wallpaperSetPending = true;

						InputStream is = getResources().getAssets().open(asset);
						WallpaperManager mgr = WallpaperManager
								.getInstance(this);
						mgr.setStream(is);
						is.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			String asset = getPhotoAssetPath(position);
			if (asset != "") {
				
				Uri imageUri = exportPhoto(position, wallpaperEnabled);
				imageUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));
				
				if (imageUri != null) {

					Intent picIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					picIntent.setDataAndType(imageUri, "image/*");
					picIntent.putExtra("mimeType", "image/*");
					// The handling app gets read and write access to the MediaStore URI.
					picIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(picIntent,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// Fall back when no activity handles the set-as chooser
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						}
						else {
							// Without a WallpaperSupport fallback, the asset is written directly
							// to WallpaperManager as in setWallpaper's other branch.
							try {
								if (asset != "") {
									try {
										wallpaperSetPending = true;

										InputStream is = getResources().getAssets().open(asset);
										WallpaperManager mgr = WallpaperManager.getInstance(this);
										mgr.setStream(is);
										is.close();
										getActivityTitleForAnalytics();
									} catch (IOException ee) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException exc) {
							}
						}
					}
				}
			}
		}
	}
	
	private Uri exportPhoto(int position, boolean setAsWallpaper){
	
		Uri outUri = null;
		// Copies the asset into the public Pictures subfolder under a unique name and asks the
		// media scanner to index it. Callers pass true, so the base name is "wallpaper" with the
		// asset's extension: a.jpg becomes wallpaper.jpg, then wallpaper1.jpg when that exists. On
		// IOException the destination is deleted and a failure toast is shown.
		String asset = getPhotoAssetPath(position);
		
		if (asset != "") {
					
			Uri assetUri = Uri.parse(asset);
			
			if (assetUri != null){
			
				String assetName = assetUri.getLastPathSegment();
				String baseName, ext;
				
				ext = assetName.substring(assetName.lastIndexOf("."));
				baseName = assetName;
	
				if (setAsWallpaper) {
					if (assetName != null && !"".equals(assetName)) {
						ext = assetName.substring(assetName.lastIndexOf("."));
						baseName = "wallpaper";
					} else {
						ext = ".jpg";
						baseName = "wallpaper";
					}
				} else if (assetName == null || "".equals(assetName)) {
					ext = ".jpg";
					baseName = "image";
				}
				
				File extStoreDir;
				// FROYO and later use the platform Pictures directory; earlier versions build the
				// same path from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					extStoreDir = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + WALLPAPERS_FOLDER_NAME);
				} else {
					extStoreDir = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ WALLPAPERS_FOLDER_NAME);
				}
	
				if (!extStoreDir.exists()) {
					// Creates the folder and any missing parents before the copy.
					extStoreDir.mkdirs();
				}
	
				String dirPath = extStoreDir.getAbsolutePath();
				String outFile = null;
				if (dirPath != null) {
					outFile = uniqueFileUrl(dirPath, baseName, ext);
				}
	
				if (outFile != null) {
					outUri = Uri.parse(outFile);
				}
	
				File dest = null;
				if (outUri != null) {
					dest = new File(outUri.getPath());
				}
	
				if (dest != null) {
					try {
						// openFd works only for assets stored uncompressed in the APK and throws
						// an IOException otherwise, which the catch below handles.
						AssetFileDescriptor afd = getResources().getAssets().openFd(asset);
						copyAsset(afd, dest);
						
						// Update Gallery
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
						
		            } catch (IOException e) {
		            	e.printStackTrace();	    
		            	dest.delete();
		            	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		            }
				}
				
			}
			
		}
		
		return outUri;
	}
	
	private static Uri findOrInsertMediaUri(
	        Context context,  File file
	        ) {
	    // Looks up an image row whose DATA column equals the file's absolute path and builds the
	    // content URI from its _ID. If no row matches and the file exists, a row holding only that
	    // path is inserted. Returns null when no row matches and the file is absent; the cursor is
	    // closed on every path.
	    Uri uri = null;
	    String path = file.getAbsolutePath();
	    // Check if uri already exists.
	    Cursor cursor = context.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            new String[]{MediaStore.Images.ImageColumns._ID},
	            MediaStore.Images.ImageColumns.DATA + "=? ",
	            new String[]{path},
	            null
	            );

	    if (cursor != null && cursor.moveToFirst()) {
	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
	        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	    } else {
	        if (file.exists()) {
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Images.ImageColumns.DATA, path);

	            uri = context.getContentResolver().insert(
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                    values
	                    );
	        }
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	    return uri;
	}
	
	private static void copyAsset(AssetFileDescriptor assetFile, File dest)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        // Copies through 8KB buffered streams; an IOException from copying or closing is logged
        // and rethrown, and the finally block closes the input before the output.
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	private static String uniqueFileUrl(String dirName, String fileNameBase, String fileSuffix){
		int count = 0;
		String name = fileNameBase + fileSuffix;
		File file = new File(dirName, name);
		while(file.exists()){
			count++;
			name = fileNameBase + count + fileSuffix;
			file = new File(dirName, name);
		}
			
		return "file://" + dirName + File.separator + name;
	}
}
