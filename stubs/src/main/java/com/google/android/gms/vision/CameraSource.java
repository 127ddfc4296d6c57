// Stand-in for the Play services Vision API (com.google.android.gms:play-services-vision), which no registry here serves: a plain camera stand-in.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera. What is in front of it is set with placeInView(); while it runs, every change of
 * that scene is handed to its detector as a frame.
 */
public class CameraSource {

    private static final List<Object> scene = new ArrayList<>();
    private static final List<CameraSource> running = new ArrayList<>();

    private final Detector<?> detector;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean autoFocus;

    private CameraSource(Detector<?> detector, int previewWidth, int previewHeight, boolean autoFocus) {
        this.detector = detector;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.autoFocus = autoFocus;
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 1024;
        private int height = 768;
        private boolean autoFocus;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            autoFocus = enabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, width, height, autoFocus);
        }
    }

    /**
     * Puts a thing (such as a Barcode) in front of the camera.
     */
    public static void placeInView(Object thing) {
        List<CameraSource> cameras;
        synchronized (scene) {
            scene.add(thing);
            cameras = new ArrayList<>(running);
        }
        for (CameraSource camera : cameras) {
            camera.frame();
        }
    }

    /**
     * Takes everything away from the camera.
     */
    public static void clearView() {
        synchronized (scene) {
            scene.clear();
        }
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No preview surface");
        }
        synchronized (scene) {
            if (!running.contains(this)) {
                running.add(this);
            }
        }
        frame();
        return this;
    }

    private void frame() {
        List<Object> seen;
        synchronized (scene) {
            seen = new ArrayList<>(scene);
        }
        detector.receiveFrame(seen);
    }

    public void stop() {
        synchronized (scene) {
            running.remove(this);
        }
    }

    public void release() {
        stop();
        detector.release();
    }
}
