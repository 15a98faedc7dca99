/*
 * Scans codes from the camera preview. onResume opens the camera and onPause releases it, while
 * the SurfaceHolder callbacks supply the display surface. The preview starts once both exist, from
 * whichever of onResume or surfaceCreated comes second. Each preview frame is decoded with zxing;
 * the first success releases the camera, returns the text as RESULT_OK under the extra "result"
 * and finishes.
 */
package com.framework.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览帧交给 zxing 识别，识别到后以 RESULT_OK 和 extra "result" 返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader is reused across frames and reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView surfaceView;
    /**
     * Set between surfaceCreated and surfaceDestroyed; null means there is no surface to draw on.
     */
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Preview frame size read in onResume; each frame is decoded as exactly this size.
     */
    private int previewWidth, previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        // Continuous-picture focus is set only when the camera lists it as supported.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        }
        // The preview size is left unchanged, so this reads the camera's current preview size.
        Camera.Size size = params.getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.setPreviewCallback(this);
        // If the surface already exists the preview starts now; otherwise surfaceCreated starts
        // it.
        if (holder != null) startPreview();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause, so the camera is free while this activity is in the
        // background.
        releaseCamera();
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        // Returns at once when the camera is already released, so onPause after a successful scan
        // does nothing.
        if (camera == null) return;
        // The callback is cleared first so that no more frames reach onPreviewFrame.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is the crop window; PlanarYUVLuminanceSource reads the luminance plane
        // at the start of the buffer.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有可识别的码，等下一帧
        } finally {
            // Runs whether or not a code was found, clearing the state that decodeWithState keeps
            // between calls.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored first, so onResume can start the preview if the camera opens later.
        this.holder = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }
}
