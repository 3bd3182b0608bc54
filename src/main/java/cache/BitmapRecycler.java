/*
 * Recycler for Bitmap that calls Bitmap.recycle on each resource, with a shared instance created
 * lazily on the first getInstance call.
 */
package cache;

import android.graphics.Bitmap;

import recycling.Recycler;

public class BitmapRecycler implements Recycler<Bitmap> {

  public static BitmapRecycler instance;

  public static BitmapRecycler getInstance() {
    if (instance == null) {
      instance = new BitmapRecycler();
    }
    return instance;
  }

  @Override
  public void recycle(Bitmap resource) {
    resource.recycle();
  }
}
