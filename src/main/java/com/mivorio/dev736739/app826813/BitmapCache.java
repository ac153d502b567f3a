package com.mivorio.dev736739.app826813;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Memory cache of decoded asset photos by asset path, shared by the index grids and the pagers.
 * A miss decodes the asset off the main thread and hands it to the request on the main thread.
 */
public class BitmapCache {

  static BitmapCache instance;

  private final Resources resources;
  private final Executor decoder = Executors.newSingleThreadExecutor();
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  // An eighth of the heap, counted in bytes.
  private final LruCache<String, BitmapDrawable> cache =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable) {
          return drawable.getBitmap().getByteCount();
        }
      };

  BitmapCache(Context context) {
    resources = context.getResources();
  }

  public static synchronized BitmapCache getInstance(Context context) {
    if (instance == null) {
      instance = new BitmapCache(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns the cached photo, or null once its decoding has started for the request.
   */
  public BitmapDrawable loadBitmap(final String path, final ImageLoadRequest request) {
    BitmapDrawable cached = cache.get(path);
    if (cached != null) {
      return cached;
    }
    decoder.execute(new Runnable() {
      @Override
      public void run() {
        final BitmapDrawable decoded = decode(path);
        if (decoded != null) {
          mainThread.post(new Runnable() {
            @Override
            public void run() {
              cache.put(path, decoded);
              request.onBitmapLoaded(decoded);
            }
          });
        }
      }
    });
    return null;
  }

  private BitmapDrawable decode(String path) {
    try (InputStream in = resources.getAssets().open(path)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
    } catch (IOException e) {
      return null;
    }
  }
}
