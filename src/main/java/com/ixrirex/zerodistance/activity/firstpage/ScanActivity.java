/*
 * Opens the camera in onResume and releases it in onPause. Preview starts once both the camera and
 * the surface exist, from whichever of onResume or surfaceCreated comes second. Each preview frame
 * goes to onPreviewFrame, which feeds the luminance plane to the QR reader. The first decoded
 * text, or a camera failure, ends the screen through finishWithResult, which releases the camera
 * before setting the result.
 */
package com.ixrirex.zerodistance.activity.firstpage;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrirex.zerodistance.R;
import com.ixrirex.zerodistance.activity.BaseActivity;
import com.ixrirex.zerodistance.ui.BaseNavigationView;

import java.io.IOException;
import java.util.List;

/**
 * QR scanner opened for result. It decodes the camera's NV21 preview frames and returns the
 * extras int "result_type" (1 decoded, 2 failed: no camera) and String "result_string". Back
 * returns RESULT_CANCELED without data.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Values of result_type. Both are sent with RESULT_OK, so callers tell success from failure by
     * this extra.
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;
    /**
     * Reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can start the
     * preview now or must leave it to surfaceCreated.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Preview size read in onResume; it sets the minimum frame length and the decoded area.
     */
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        BaseNavigationView baseNavigationView = findViewById(R.id.uinavigationView);
        baseNavigationView.setStrTitle("扫一扫");
        baseNavigationView.setClickCallback(new BaseNavigationView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        SurfaceView previewView = findViewById(R.id.preview_view);
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or unavailable, and returns null when
            // there is no back-facing camera. Both cases end the screen as failed.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            finishWithResult(RESULT_FAILED, "");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera supports it; otherwise the default mode
        // stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read from fresh parameters after the focus change has been applied.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotates only the on-screen preview to portrait; frames passed to onPreviewFrame keep the
        // sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // On a resume after pause the surface already exists, so the preview starts here.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Released on every pause and opened again in onResume.
        closeCamera();
        super.onPause();
    }

    private void startPreview() {
        try {
            // A failure to attach the surface ends the screen as failed.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            finishWithResult(RESULT_FAILED, "");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stop and release, so no frame reaches onPreviewFrame
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Skips frames after close and frames shorter than the Y plane. NV21 starts with
        // width*height luminance bytes, e.g. a 640x480 preview needs at least 307,200 bytes.
        if (camera == null || data == null || data.length < previewWidth * previewHeight) {
            return;
        }
        // Uses only the luminance plane over the full preview, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The first decoded frame ends the scan, and closeCamera inside finishWithResult stops
            // further frames.
            finishWithResult(RESULT_SUCCESS, text);
        } catch (ReaderException e) {
            // No code in this frame; wait for the next one.
        } finally {
            // Clears the reader's state so each frame is decoded on its own.
            reader.reset();
        }
    }

    /**
     * On failure the text is empty, so result_string is still present.
     */
    private void finishWithResult(int type, String text) {
        closeCamera();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        bundle.putString("result_string", text);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If onResume has already opened the camera, the preview starts here.
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated to start the preview.
        hasSurface = false;
    }
}
