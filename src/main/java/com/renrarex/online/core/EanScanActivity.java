/*
 * Full-screen EAN-13/EAN-8 barcode scanner that returns the first code it reads. onCreate builds a
 * detector and a camera source bound to it, and onResume/onPause attach and detach this activity
 * as the surface callback. surfaceCreated starts the camera once camera permission is held, or
 * asks for it with request code 201; the permission result then either starts the camera or
 * finishes. A detection beeps, sets RESULT_OK with the raw value under the "ean" extra and
 * finishes, and onDestroy releases the camera and the tone generator.
 */
package com.renrarex.online.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.BuhlData.MeinBuero2.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import app.log.AppLog;

public class EanScanActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private BarcodeDetector barcodeDetector;
    private SurfaceView surfaceView;
    private CameraSource cameraSource;
    private ToneGenerator toneGenerator;

    protected void onCreate(Bundle savedState) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "onCreate()");
        }
        super.onCreate(savedState);

        setContentView(R.layout.ean_scanner_fragment);

        // Devices without any camera get a toast and close at once. Finishing from onCreate skips
        // onResume and onPause, so the unset surfaceView is not touched there, and onDestroy
        // guards its null fields.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            surfaceView = findViewById(R.id.surface_view);
            // Beeps on the music stream at volume 100, the top of ToneGenerator's 0–100 scale, to
            // confirm a scan.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);

            // Restricting detection to the two EAN formats keeps other barcode types from ending
            // the scan.
            barcodeDetector =
                    new BarcodeDetector.Builder(this)
                            .setBarcodeFormats(Barcode.EAN_13 | Barcode.EAN_8)
                            .build();

            barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
                @Override
                public void release() {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.debug("EanScanActivity", "release()");
                    }
                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.debug("EanScanActivity", "receiveDetections()");
                    }

                    final SparseArray<Barcode> items = detections.getDetectedItems();
                    // Frames with no detections are ignored; when several codes appear in one
                    // frame, only the one at index 0 is returned.
                    if (items.size() > 0) {

                        final Barcode item = items.valueAt(0);
                        final String value = item.rawValue;

                        toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);

                        // The caller reads the scanned raw value from the "ean" extra of the
                        // result intent.
                        setResult(RESULT_OK, new Intent().putExtra("ean", value));

                        finish();
                    }
                }
            });

            // Requests a 1280x720 preview with autofocus. The source is only started later, from
            // surfaceCreated or the permission callback, once a surface exists.
            cameraSource = new CameraSource.Builder(this, barcodeDetector)
                    .setRequestedPreviewSize(1280, 720)
                    .setAutoFocusEnabled(true)
                    .build();

        } else {
            Toast.makeText(this, R.string.ean_scanner_no_camera, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void onPause() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "onPause()");
        }
        // Detaching here and reattaching in onResume keeps surface events from reaching a paused
        // activity.
        surfaceView.getHolder().removeCallback(EanScanActivity.this);
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "onRequestPermissionsResult()");
        }
        // 201 must match the request code used in surfaceCreated; other codes go to the
        // superclass.
        if (requestCode == 201) {
            // Permission is re-checked directly instead of reading grantResults. If it was
            // granted, the camera starts on the current surface; if denied, the activity finishes
            // without setting a result, so the caller receives the default canceled result.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                try {
                    cameraSource.start(surfaceView.getHolder());
                    return;
                } catch (IOException ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("EanScanActivity", "onRequestPermissionsResult()", ex);
                    }
                    // failed to start camera source
                    return;
                }
            }
            // no camera permission, finish activity
            finish();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "onResume()");
        }
        super.onResume();
        surfaceView.getHolder().addCallback(EanScanActivity.this);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "surfaceChanged()");
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "surfaceCreated()");
        }
        // If permission is missing, the request below leads to onRequestPermissionsResult, which
        // starts the camera on the same surface holder.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(holder);
                return;
            } catch (IOException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("EanScanActivity", "surfaceCreated()", ex);
                }
                // failed to start camera source
                return;
            }
        }
        // no camera permission, request permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 201);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "surfaceDestroyed()");
        }
        // The camera source is stopped together with its surface and released in onDestroy().
        cameraSource.stop();
    }

    protected void onDestroy() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("EanScanActivity", "onDestroy()");
        }
        // cameraSource and toneGenerator stay null when onCreate found no camera, hence these
        // checks.
        if (cameraSource != null) {
            cameraSource.release();
        }
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }
}
