/*
 * Loads an image URL into an ImageView through Glide, with a placeholder and center-inside
 * fitting. URLs ending in ".svg", in any case, are decoded as a PictureDrawable with
 * SvgLayerListener attached. All other URLs use Glide's default drawable loading. A null URL
 * throws before Glide is reached.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.image.SvgLayerListener;

public class ImageLoader {
    public static void loadImage(Context context, ImageView imageView, int placeholderResId, String imageUrl) {
        if (imageUrl.toLowerCase().endsWith(".svg")) {
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .load(Uri.parse(imageUrl))
                    .placeholder(placeholderResId)
                    .centerInside()
                    .listener(new SvgLayerListener())
                    .into(imageView);
        } else
            Glide.with(context)
                    .load(Uri.parse(imageUrl))
                    .centerInside()
                    .placeholder(placeholderResId)
                    .into(imageView);
    }

}
