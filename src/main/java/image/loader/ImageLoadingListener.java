/*
 * Callbacks for the stages of one image load: start, failure with its cause, finished bitmap, or
 * cancellation. Each is given the image URI and the target view.
 */
package image.loader;

import android.graphics.Bitmap;
import android.view.View;

import app.image2.LoadFailure;

public interface ImageLoadingListener
{
    void onLoadingStarted(String imageUri, View view);
    void onLoadingFailed(String imageUri, View view, LoadFailure failure);
    void onLoadingComplete(String imageUri, View view, Bitmap bitmap);
    void onLoadingCancelled(String imageUri, View view);
}
