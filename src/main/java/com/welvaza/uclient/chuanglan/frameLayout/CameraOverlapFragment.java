/*
 * Keeps one Camera open across the surface and fragment lifecycles. The camera opens once the
 * preview surface exists and is released when the surface goes or the fragment pauses. mHolder,
 * mCamera and mDetecting are the shared state. startPreview runs only when all three allow it, so
 * any caller may invoke it without checking the order first.
 */
package com.welvaza.uclient.chuanglan.frameLayout;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseFragment;

import java.io.IOException;

/**
 * The camera preview under LivenessActivity's hints: the front camera (or the first one) shows on
 * a surface while the liveness detector runs. stopDetector freezes it while an alert is up,
 * resetDetector starts it again when the check restarts.
 */
public class CameraOverlapFragment extends BaseFragment implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Starts true so that the first surface shows the preview at once; stopDetector and
     * resetDetector flip it.
     */
    private boolean mDetecting = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_overlap;
    }

    @Override
    protected void main() {
        SurfaceView surfaceView = mRootView.findViewById(R.id.sv_camera_preview);
        // Camera work waits for the surface callbacks; nothing is opened here.
        surfaceView.getHolder().addCallback(this);
    }

    public void stopDetector() {
        mDetecting = false;
        // The camera stays open while the preview is frozen, so resetDetector restarts the preview
        // without reopening it.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void resetDetector() {
        mDetecting = true;
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Binds the holder again after a size or format change.
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        releaseCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is freed on pause but mHolder is kept, so onResume can reopen it on the same
        // surface.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null holder means the surface is gone; surfaceCreated will open the camera when a new
        // one appears.
        if (mHolder != null) {
            openCamera();
            startPreview();
        }
    }

    /**
     * Without the camera permission or a free camera there is no preview; the hints still show.
     */
    private void openCamera() {
        // A camera that is already open is never opened a second time.
        if (mCamera != null || getActivity() == null
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return;
        }
        // Falls back to camera 0 when no camera faces front. With cameras [back, front], the loop
        // picks 1.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(id);
            // Rotates the preview by a fixed 90 degrees.
            mCamera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            // A camera busy elsewhere fails here; leaving mCamera null makes startPreview a no-op.
            mCamera = null;
        }
    }

    private void startPreview() {
        if (mCamera == null || mHolder == null || !mDetecting) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that a later openCamera call opens a fresh camera.
            mCamera = null;
        }
    }
}
