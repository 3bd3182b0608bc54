/*
 * Subclass of BaseCache that holds one BitmapCache and one BitmapPool as public final fields; the
 * constructor only stores the two references given.
 */
package cache;

import android.annotation.TargetApi;
import android.os.Build;

import javax.annotation.concurrent.ThreadSafe;

import pool.BitmapPool;

/**
 * Cache based on {@link BitmapCache} and {@link BitmapPool}.
 */
@ThreadSafe
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BitmapPoolCache extends BaseCache {

  public final BitmapCache bitmapCache;
  public final BitmapPool bitmapPool;

  public BitmapPoolCache(BitmapCache bitmapCache, BitmapPool bitmapPool) {
    this.bitmapCache = bitmapCache;
    this.bitmapPool = bitmapPool;
  }
}
