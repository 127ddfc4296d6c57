/*
 * Holds one shared Volley request queue, built on the app's own HTTP stack, and an image loader
 * that uses the same queue. The first call to getInstance creates both objects, and later calls
 * return them no matter which context they pass. Requests added through the manager get a shared
 * tag and a common retry policy before they are queued.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import app.http.AppHttpStack;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private RequestQueue requestQueue;
    private com.android.volley.toolbox.ImageLoader imageLoader;

    private static VolleyManager instance;

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context, new AppHttpStack());
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue,
                new com.android.volley.toolbox.ImageLoader.ImageCache() {
                    // LruCache counts entries by default, so at most 20 bitmaps are kept, and the
                    // least recently used one is dropped first.
                    private final androidx.collection.LruCache<String, Bitmap> cache = new androidx.collection.LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }

                });
    }

    public static VolleyManager getInstance(Context context) {
        // Only the first caller's context builds the queue; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> request) {
        // Every request shares the same tag, so cancelling by that tag affects all requests queued
        // here.
        request.setTag("App");
        // Each attempt times out after 50000 ms. One retry is allowed, and with a backoff
        // multiplier of 1.0 the retry also waits 50000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(50000, 1, 1.0F));
        getRequestQueue().add(request);
    }

    public com.android.volley.toolbox.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
