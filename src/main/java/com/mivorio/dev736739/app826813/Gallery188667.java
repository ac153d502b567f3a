/*
 * Shows a grid of photo thumbnails stored as app assets and lets the user open one, share it, or
 * set it as wallpaper from a long-press menu. PhotoAdapter builds the thumbnails and sends taps to
 * openPhotoDetail. Long-press menus from ThumbnailHolder reach onContextItemSelected, where the
 * menu item id carries the adapter position and the group id selects the action. Setting a
 * wallpaper needs write-storage permission first, and selectedPosition carries the chosen photo
 * across the asynchronous permission prompt. The wallpaper is then either streamed straight into
 * WallpaperManager or copied to public Pictures storage, registered with MediaStore and offered
 * through a "set as" chooser. The wallpaperPending flag, shared with WallpaperSetReceiver, makes
 * the success toast appear only after a direct set.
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

public class Gallery188667
  extends MivorioActivity
  implements OnPhotoClickListener
{
  /**
   * Static, so every instance of this activity shares one helper; only isParentReachable uses it.
   */
  private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
  /**
   * Static so that the nested ThumbnailHolder can read it when deciding which menu entries to
   * offer.
   */
  private static boolean shareEnabled = true;
  /**
   * Fixed once, when the class loads, from the build flag. It gates every wallpaper path and the
   * wallpaper menu entry.
   */
  private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * A value of 1 selects a grid with spacing decoration; 0 or any other value gives a plain
   * vertical list.
   */
  private int layoutType = 1;
  private int lastPosition = -1;
  /**
   * Set to 2 before asking for permission, so the rationale dialog's listener requests with the
   * same code that onRequestPermissionsResult accepts.
   */
  int permissionRequestCode;
  protected RecyclerView recyclerView;
  /**
   * Holds the photo position while the permission prompt is open, so the result callback knows
   * which photo to set.
   */
  private int selectedPosition;
  private int spanCount = 0;
  private int thumbnailSize = 0;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * True only while a direct WallpaperManager.setStream call is in flight; the receiver clears it
   * after showing the toast.
   */
  private boolean wallpaperPending = false;
  /**
   * A value of -1 means the theme has not been resolved yet; onCreate fills it in once.
   */
  int themeId = -1;
  
  /**
   * Copies the asset at position into a Pictures subfolder under a free file name and asks the
   * media scanner to index it. It returns the target's file Uri, or null when the asset path is
   * empty. With forWallpaper the base name becomes "wallpaper" and the asset's extension is kept,
   * so "cat.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is taken.
   */
  private Uri exportPhoto(int position, boolean forWallpaper)
  {
    String assetPath = getPhotoPath(position);
    File file = null;
    if (assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        String baseName = assetUri.getLastPathSegment();
        // The extension keeps its dot and starts at the last dot in the name, so "a.b.jpg" gives
        // ".jpg".
        String extension = baseName.substring(baseName.lastIndexOf("."));
        if (forWallpaper)
        {
          if ((baseName != null) && (!"".equals(baseName)))
          {
            extension = baseName.substring(baseName.lastIndexOf("."));
            baseName = "wallpaper";
          }
          else
          {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((baseName == null) || ("".equals(baseName)))
        {
          baseName = "image";
          extension = ".jpg";
        }
        File directory;
        // API 8 and later have a public Pictures directory. Older releases build the same path by
        // hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kartun Wallpapers");
        } else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kartun Wallpapers");
        }
        if (!directory.exists()) {
          // Creates any missing parent folders as well, so the copy below can open a file inside
          // the folder.
          directory.mkdirs();
        }
        String target = directory.getAbsolutePath();
        if (target != null) {
          target = uniqueFileUri(target, baseName, extension);
        }
        Uri targetUri;
        if (target != null)
        {
          targetUri = Uri.parse(target);
          if (targetUri != null) {
            file = new File(targetUri.getPath());
          }
        }
        else
        {
          targetUri = null;
        }
        if (file != null) {
          try
          {
            // openFd throws an IOException for an asset stored compressed in the package, and the
            // catch below handles it.
            copyAsset(getResources().getAssets().openFd(assetPath), file);
            // The scan runs asynchronously, so a MediaStore lookup right after this may not yet
            // find the row; getMediaUri then inserts one itself.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
          }
          catch (IOException e)
          {
            e.printStackTrace();
            // The partial file is deleted, so no chooser is offered for it.
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return targetUri;
      }
    }
    return null;
  }
  
  /**
   * Turns a file path into a MediaStore content Uri. It first looks for an image row whose DATA
   * column equals the absolute path and returns ".../images/media/<id>". When no row exists but
   * the file does, it inserts a row holding only the path and returns that Uri; when the file is
   * missing, it returns null. The cursor is closed on both lookup branches.
   */
  private static Uri getMediaUri(Context context, File file)
  {
    String absolutePath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if (cursor != null) {
      cursor.close();
    }
    if (file.exists())
    {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, absolutePath);
      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    return null;
  }
  
  /**
   * Maps a position to an asset path from the photo_files array, or to "" when that entry is
   * empty. The adapter shows names from photo_index_files, so the same position must name the same
   * photo in both arrays, and position must be within range.
   */
  private String getPhotoPath(int position)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery188667_photo_files);
    if (photoFiles[position] != "") {
      return "Gallery188667/gallery_2/" + photoFiles[position];
    }
    return "";
  }
  
  // Appends a counter to the base name until no file with that name exists.
  private static String uniqueFileUri(String directory, String baseName, String extension)
  {
    String fileName = baseName + extension;
    int counter = 0;
    // If "wallpaper.jpg" and "wallpaper1.jpg" both exist, the loop tries "wallpaper1.jpg" and then
    // "wallpaper2.jpg", and returns the first free name. The counter starts again at zero on each
    // call.
    while (new File(directory, fileName).exists())
    {
      counter++;
      fileName = baseName + counter + extension;
    }
    return "file://" + directory + File.separator + fileName;
  }
  
  /**
   * Streams the asset into file through an 8 KB buffer. Any IOException is printed and rethrown,
   * so the caller decides what to do with a partly written file. Both streams are closed in the
   * finally block whether or not the copy succeeded.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File file)
    throws IOException
  {
    InputStream input = null;
    OutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(descriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));
      int read;
      while ((read = input.read(buffer)) != -1) {
        output.write(buffer, 0, read);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery188667_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics()
  {
    // A fixed type label for analytics, the same for every photo index screen.
    return "Photo Index";
  }
  
  @Override
  public String[] getParentClassNamesArray()
  {
    // Parent activity classes come from a resource array, not from code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  @Override
  protected boolean isParentReachable()
  {
    // Delegates to the shared helper with the "material" key.
    return helper.isParentReachable(this, "material");
  }
  
  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  /**
   * Decodes the long-press menu built in ThumbnailHolder, where the item id is the adapter
   * position. Group 1 sets a wallpaper, group 3 shares, and group 2 is handled without action;
   * each of these returns true. Any other group, or a position of -1, goes to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int position = item.getItemId();
    if (position != -1)
    {
      switch (item.getGroupId())
      {
      case 1: 
        if (wallpaperEnabled)
        {
          // The code and position are stored first because the permission result arrives later, in
          // onRequestPermissionsResult.
          this.permissionRequestCode = 2;
          this.selectedPosition = position;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          {
            // True after the user has denied once without choosing "don't ask again", so the
            // dialog explains before the system prompt appears again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  // Only the positive button goes on to the system permission prompt.
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(Gallery188667.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery188667.this.permissionRequestCode);
                  }
                }
              };
              new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
              break;
            }
            // A first request, or a permanent denial, goes straight to the system prompt; the
            // literal 2 matches the code checked in the result callback.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            break;
          }
          // Permission is already held, so the wallpaper is set at once without a prompt.
          setWallpaper(this.selectedPosition);
        }
        break;
      case 2: 
        break;
      case 3: 
        if (shareEnabled)
        {
          Intent chooser;
          if (shareEnabled)
          {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String path = getPhotoPath(position);
            if (path != "")
            {
              // The shared stream names the asset path under the app's FileAssetProvider
              // authority, so sharing copies nothing to storage, unlike the wallpaper path. The
              // type is always image/jpeg, whatever the asset's extension.
              sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app826813.provider.FileAssetProvider/" + path));
              chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
            else
            {
              chooser = null;
            }
          }
          else
          {
            chooser = null;
          }
          if (chooser != null) {
            startActivity(chooser);
          }
        }
        break;
      default: 
        return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The receiver is registered before anything else, so wallpaper changes are seen for the whole
    // life of the activity.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(this.wallpaperReceiver, filter);
    if (this.themeId == -1) {
      this.themeId = ResourceHelper.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery188667_activity_title);
    this.recyclerView = findViewById(R.id.recycler);
    if (this.recyclerView != null)
    {
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Starts from a third of the shorter screen side, then rounds the column count up. On a
      // 1000x1920 screen: min(333, 640) = 333, 1000/333 = 3, and 3 < 3.003 gives 4 columns, so the
      // size becomes 1000/4 = 250. On 1080x1920 the count stays 3 and the size stays 360.
      this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      this.spanCount = (display.getWidth() / this.thumbnailSize);
      if (this.spanCount < (double)display.getWidth() / this.thumbnailSize) {
        this.spanCount += 1;
      }
      // Recomputed so that spanCount cells of this width fill the screen width, with at most the
      // remainder of the integer division left over.
      this.thumbnailSize = (display.getWidth() / this.spanCount);
      this.recyclerView.setHasFixedSize(true);
      switch (this.layoutType)
      {
      case 0: 
        this.layoutManager = new LinearLayoutManager(this);
        break;
      case 1: 
        this.layoutManager = new GridLayoutManager(this, this.spanCount);
        break;
      default: 
        this.layoutManager = new LinearLayoutManager(this);
        break;
      }
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
      if (this.layoutType == 1) {
        // The spacing decoration is added only in grid mode, matching layoutType 1 above.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      this.recyclerView.setAdapter(this.adapter);
    }
    // Loads an ad into the content ad slot; onDelayedAdLoad loads into the same slot again.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Unregistering a receiver that was not registered throws IllegalArgumentException, so this
    // must stay paired with onCreate.
    unregisterReceiver(this.wallpaperReceiver);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Looks up the detail activity by class name at run time; if the class cannot be found, the tap
   * does nothing. The position travels as the "index_position" extra, and CLEAR_TOP removes any
   * activities above an existing instance of it.
   */
  @Override
  public final void openPhotoDetail(int position)
  {
    try
    {
      Class<?> contentClass = Class.forName("com.mivorio.dev736739.app826813.Gallery188667_Content");
      Intent intent = new Intent(this, contentClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    }
    catch (ClassNotFoundException e) {}
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Only code 2 belongs to the wallpaper flow; every other code goes to the superclass.
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // On denial nothing happens.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
      setWallpaper(this.selectedPosition);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }
  
  /**
   * Releases before API 9 that report no need for a chooser get the asset streamed straight into
   * WallpaperManager. All other releases go through setWallpaperWithChooser.
   */
  private void setWallpaper(int position)
  {
    if (wallpaperEnabled)
    {
      // Old platforms without chooser support set the wallpaper directly from the asset.
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.isChooserRequired()))
      {
        String path = getPhotoPath(position);
        if (path != "") {
          try
          {
            // Raised before setStream, so the wallpaper-changed broadcast caused by that call
            // finds it set and shows the success toast.
            this.wallpaperPending = true;
            InputStream stream = getResources().getAssets().open(path);
            WallpaperManager.getInstance(this).setStream(stream);
            stream.close();
            getActivityTitleForAnalytics();
            return;
          }
          catch (IOException e)
          {
            // Cleared on failure, so a later wallpaper change made elsewhere does not show a
            // success toast.
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      setWallpaperWithChooser(position);
    }
  }
  
  /**
   * Exports a copy of the photo, resolves its MediaStore Uri and opens an ACTION_ATTACH_DATA
   * chooser with read and write grants, so the receiving app can use the image as its wallpaper.
   * If no activity can handle the chooser, it uses WallpaperSupport's fallback when one exists, or
   * else streams the asset directly as setWallpaper does.
   */
  private void setWallpaperWithChooser(int position)
  {
    if (wallpaperEnabled)
    {
      String path = getPhotoPath(position);
      if (path != "")
      {
        Uri fileUri = exportPhoto(position, wallpaperEnabled);
        Uri mediaUri = getMediaUri(this, new File(fileUri.getPath()));
        if (mediaUri != null)
        {
          Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          attachIntent.setDataAndType(mediaUri, "image/*");
          attachIntent.putExtra("mimeType", "image/*");
          attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(chooser);
            return;
          }
          catch (ActivityNotFoundException e)
          {
            // Reached only when no activity handles the chooser.
            if (WallpaperSupport.hasFallback())
            {
              WallpaperSupport.showFallback(this);
              return;
            }
            try
            {
              if (path != "") {
                try
                {
                  // The same direct path as in setWallpaper: the flag is raised before setStream
                  // so that the receiver shows the toast.
                  this.wallpaperPending = true;
                  InputStream stream = getResources().getAssets().open(path);
                  WallpaperManager.getInstance(this).setStream(stream);
                  stream.close();
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException ioException)
                {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
              }
              return;
            }
            catch (NullPointerException nullPointerException)
            {
              return;
            }
          }
        }
      }
    }
  }
  
  /**
   * Binds one square thumbnail for each name in photo_index_files, loading each through the shared
   * BitmapCache. Taps and long-press menus go to the listener passed in, which is the activity.
   */
  public static final class PhotoAdapter
    extends RecyclerView.Adapter
  {
    private BitmapCache imageCache = null;
    private final LayoutInflater inflater;
    private OnPhotoClickListener clickListener;
    Resources resources;
    String[] photoNames;
    int photoFilesArrayId = R.array.Gallery188667_photo_index_files;
    private int thumbnailSize;
    
    public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener)
    {
      this.inflater = LayoutInflater.from(context);
      this.imageCache = BitmapCache.getInstance(context);
      this.resources = context.getResources();
      this.photoNames = this.resources.getStringArray(this.photoFilesArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }
    
    @Override
    public final int getItemCount()
    {
      // One cell per entry in the index array, including entries that are empty.
      return this.photoNames.length;
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
      if ((holder != null) && (holder.thumbnail != null))
      {
        String path = "Gallery188667/gallery_2/" + this.photoNames[position];
        ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, path);
        // The path stays on the view as its tag while a load is outstanding. When the cache
        // already holds the bitmap, it is shown at once and the tag is cleared.
        holder.thumbnail.setTag(path);
        BitmapDrawable drawable = this.imageCache.loadBitmap(path, request);
        if (drawable != null)
        {
          holder.thumbnail.setImageDrawable(drawable);
          holder.thumbnail.setTag(null);
        }
      }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      // attachToRoot is false because RecyclerView attaches the item views itself.
      return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
    }
    
    /**
     * Sends a tap to openPhotoDetail with its adapter position and builds the long-press menu. The
     * menu is attached only when wallpaper or sharing is enabled, so with both off a long press
     * shows nothing.
     */
    public static final class ThumbnailHolder
      extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      private OnPhotoClickListener clickListener;
      ImageView thumbnail = null;
      
      public ThumbnailHolder(View view, int size, OnPhotoClickListener clickListener)
      {
        super(view);
        this.clickListener = clickListener;
        view.setOnClickListener(this);
        if ((Gallery188667.wallpaperEnabled) || (Gallery188667.shareEnabled)) {
          view.setOnCreateContextMenuListener(this);
        }
        this.thumbnail = view.findViewById(R.id.thumbnail);
        if (this.thumbnail != null) {
          // Makes the image a square of the computed thumbnail size, so the grid columns fill the
          // screen width.
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }
      
      @Override
      public final void onClick(View view)
      {
        if (this.clickListener != null)
        {
          int position = getAdapterPosition();
          this.clickListener.openPhotoDetail(position);
        }
      }
      
      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
      {
        // The position becomes each menu item's id, and the groups 1 and 3 match the cases in
        // onContextItemSelected. A position of -1 makes that handler pass the item to the
        // superclass.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery188667.wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (Gallery188667.shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
  
  /**
   * Listens for wallpaper-changed broadcasts. It shows the success toast only while a direct set
   * is pending, then clears the flag, so each direct set gives at most one toast. Changes made
   * through the chooser or by other apps show nothing.
   */
  final class WallpaperSetReceiver
    extends BroadcastReceiver
  {
    private WallpaperSetReceiver() {}
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery188667.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery188667.this.wallpaperPending = false;
      }
    }
  }
}
