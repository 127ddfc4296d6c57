/*
 * Receives a loaded bitmap together with its target and load source.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.image2.LoadedFrom;
import app.image3.ImageTarget;

public interface BitmapTransformer {
  void transform(Bitmap bitmap, ImageTarget target, LoadedFrom from);
}
