/*
 * Passes every bitmap unchanged to the target's acceptsBitmap and ignores the LoadedFrom value it
 * receives.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.image2.LoadedFrom;
import app.image3.ImageTarget;

public final class BitmapForwarder implements BitmapTransformer {
  @Override
  public void transform(Bitmap bitmap, ImageTarget target, LoadedFrom from) {
    target.acceptsBitmap(bitmap);
  }
}
