package com.renrarex.online.core.components.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws rounded corners using Porter-Duff masking.
 */
public class RoundedImageView extends AppCompatImageView {

  // --- Fields ---

  private float cornerRadius = 0;
  private final RectF roundRect = new RectF();
  private final PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

  // --- Life cycle ---

  public RoundedImageView(Context context) {
    super(context, null);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // --- ImageView methods ---

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable drawable = getDrawable();
    // Only bitmap drawables expose a paint to mask. A radius of zero or below, or NaN, draws
    // unrounded.
    if (!(drawable instanceof BitmapDrawable) || !(cornerRadius > 0)) {
      super.onDraw(canvas);
      return;
    }

    // Save bounds
    roundRect.set(drawable.getBounds());
    // Current transformation
    getImageMatrix().mapRect(roundRect);

    // Draw into an offscreen layer so SRC_IN combines the image with the mask only, not with
    // whatever is already behind this view. The layer covers the image where it is drawn.
    int count = canvas.saveLayer(roundRect, null, Canvas.ALL_SAVE_FLAG);

    // Mask (round rectangle)
    Paint paint = ((BitmapDrawable) drawable).getPaint();
    paint.setAntiAlias(true);
    paint.setColor(Color.BLACK);
    Xfermode xfermode = paint.getXfermode();
    canvas.drawARGB(0, 0, 0, 0);
    canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);

    // Image (masked)
    paint.setXfermode(maskXfermode);
    super.onDraw(canvas);

    // The paint belongs to the drawable, so its previous mode is put back; otherwise later draws
    // would stay masked.
    paint.setXfermode(xfermode);
    canvas.restoreToCount(count);
  }

  // --- Getters and Setters ---

  public float getCornerRadius() {
    return cornerRadius;
  }

  public void setCornerRadius(float radius) {
    cornerRadius = radius;
  }
}
