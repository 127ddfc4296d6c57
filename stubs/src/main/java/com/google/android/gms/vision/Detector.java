// Stand-in for the Play services Vision API (com.google.android.gms:play-services-vision), which no registry here serves: a plain camera stand-in.
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Finds items in the camera's frames and hands them to its processor.
 */
public abstract class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    private Processor<T> processor;

    public void setProcessor(Processor<T> value) {
        if (processor != null) {
            processor.release();
        }
        processor = value;
    }

    /**
     * Which of the things the camera sees this detector finds.
     */
    protected abstract SparseArray<T> detect(java.util.List<Object> seen);

    /**
     * One frame with the given things in view.
     */
    void receiveFrame(java.util.List<Object> seen) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detect(seen)));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
