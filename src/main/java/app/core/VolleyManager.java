package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import app.http.AppHttpStack;
import u1.m_2;

import v1.l;

/**
 * Holds one request queue and one image loader for the whole process.
 */
public class VolleyManager {
    private m_2 requestQueue;
    private com.android.volley.toolbox.a_2 imageLoader;

    private static VolleyManager instance;

    private VolleyManager(Context context) {
        requestQueue = l.a(context, new AppHttpStack());
        imageLoader = new com.android.volley.toolbox.a_2(requestQueue,
                new com.android.volley.toolbox.a_2.e_2() {
                    private final androidx.collection.e_2<String, Bitmap> cache = new androidx.collection.e_2<>(20);

                    @Override
                    public Bitmap a(String url) {
                        return cache.c(url);
                    }

                    @Override
                    public void b(String url, Bitmap bitmap) {
                        cache.d(url, bitmap);
                    }

                });
    }

    /**
     * Only the first caller's context builds the instance; later context arguments are ignored.
     */
    public static VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    /**
     * Every request queued through here gets the same tag and the same policy values, set just
     * before it is added.
     */
    public <T> void addToRequestQueue(u1.l<T> request) {
        request.Z("App");
        request.W(new u1.d_2(50000, 1, 1.0F));
        getRequestQueue().a(request);
    }

    public com.android.volley.toolbox.a_2 getImageLoader() {
        return imageLoader;
    }

    public m_2 getRequestQueue() {
        return requestQueue;
    }
}
