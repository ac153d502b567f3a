/*
 * Serves files bundled in the app's assets through a content provider, where the URI path without
 * its leading slash names the asset. The open methods return descriptors from the AssetManager
 * captured in onCreate. Query reports the name, JPEG type and, when the asset can be read, its
 * size. Every asset is typed as JPEG, and writes change nothing.
 */
package com.mivorio.dev736739.app826813;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that serves files from the app's assets as JPEG images.
 */
public class FileAssetProvider extends ContentProvider {
  
  /**
   * Set in onCreate; the open and query methods all read from it, so they rely on onCreate having
   * run first.
   */
  private AssetManager assets;
  
  private static String getErrorMessage(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assets = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // A path of "/photos/a.jpg" becomes the relative asset name "photos/a.jpg".
    String assetFileName = uri.getPath().substring(1);
    if(assetFileName == null) {
      throw new FileNotFoundException(getErrorMessage(uri));
    }
    
    try {
      return assets.openFd(assetFileName);
    } catch (IOException e) {
      // Any asset read failure, including a missing asset, is rethrown as the
      // FileNotFoundException these methods declare.
      throw new FileNotFoundException(getErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws
      FileNotFoundException {
    String assetFileName = uri.getPath().substring(1);
    if(assetFileName == null) {
      throw new FileNotFoundException(getErrorMessage(uri));
    }

    try {
      return assets.openFd(assetFileName);
    } catch (IOException e) {
      throw new FileNotFoundException(getErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Zero also marks an unknown length, so an empty asset is reported without a size.
    long fileLength = 0;
    String assetPath = uri.getPath().substring(1);
    if (assetPath != null) {
      try {
        AssetFileDescriptor descriptor = assets.openFd(assetPath);
        if(descriptor != null) {
          fileLength = descriptor.getLength();
          try {
            // Only the length is needed, so the descriptor is closed at once.
            descriptor.close();
          } catch (IOException ignore) {}
        }
      } catch (IOException ignore) {}
    }

    // The size column is only reported when the length is known
    String[] cols = (fileLength == 0) ?
        new String[]{"_display_name", "mime_type", "_data"} :
        new String[]{"_display_name", "_size", "mime_type", "_data"};

    MatrixCursor cursor = new MatrixCursor(cols);

    // Values line up with the chosen columns; for "/dir/a.jpg", both the name and _data are
    // "a.jpg".
    cursor.addRow((fileLength == 0) ?
        new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
        new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()}
    );

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

}
