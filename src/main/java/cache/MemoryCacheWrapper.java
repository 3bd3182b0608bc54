/*
 * Subclass of BaseCache that only stores the given MemoryCache in a public final field, where
 * callers reach it directly.
 */
package cache;

import android.annotation.TargetApi;

import javax.annotation.concurrent.ThreadSafe;

import memory.MemoryCache;

/**
 * Simple wrapper for {@link memory.MemoryCache}
 */
@ThreadSafe
@TargetApi(21)
public class MemoryCacheWrapper extends BaseCache {
  public final MemoryCache memoryCache;

  public MemoryCacheWrapper(MemoryCache memoryCache) {
    this.memoryCache = memoryCache;
  }
}
