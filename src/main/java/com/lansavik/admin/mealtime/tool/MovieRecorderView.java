/*
 * Shows the back camera's preview on its own surface and records the camera with microphone sound
 * into an MP4 file on demand. The camera is opened when the surface appears and released when it
 * goes; record() hands the unlocked camera to a MediaRecorder, and stop() finishes the file, gives
 * the camera back and calls the listener. Only the latest take's file is kept.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * 录制视频：相机预览，按下时用MediaRecorder录到一个mp4文件，松开时停止
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mVecordFile;//最近一次录制的文件
    private OnRecordFinishListener mOnRecordFinishListener;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface events, which is what opens and frees the
        // camera.
        getHolder().addCallback(this);
    }

    /**
     * 录制结束的回调
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder is stopped first because it still holds the camera that is released next.
        stop();
        freeCameraResource();
    }

    /**
     * Opens the back camera and starts the preview on this surface. Without a camera (none, or
     * held by another app) mCamera stays null.
     */
    private void initCamera() {
        // Keeps an open camera, so calling this again from record() does not open a second one.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        // Turns the landscape sensor image upright for a portrait screen.
        mCamera.setDisplayOrientation(90);
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            freeCameraResource();
        }
    }

    private void freeCameraResource() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Starts a new take into a new file; the previous take's file is deleted. If the camera or the
     * recorder can't start, nothing is recorded and getmVecordFile() returns null.
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        this.mOnRecordFinishListener = onRecordFinishListener;
        // While a take is running the call only replaces the listener; the running take goes on.
        if (mMediaRecorder != null) {
            return;
        }
        if (mVecordFile != null) {
            mVecordFile.delete();
            mVecordFile = null;
        }
        initCamera();
        if (mCamera == null) {
            return;
        }
        File file = null;
        try {
            file = File.createTempFile("recording", ".mp4",
                    getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder may drive
            // it.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(getHolder().getSurface());
            // Sources before the output format, encoders and bit rate after it, prepare() before
            // start(): MediaRecorder accepts its calls only in this order.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Marks the file to be played rotated by 90 degrees, matching the preview turned
            // above.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Assigned only after start() succeeds, so a failed start leaves getmVecordFile()
            // null.
            mVecordFile = file;
        } catch (IOException | RuntimeException e) {
            // Releases a half-built recorder and locks the camera again, and the empty file is
            // removed.
            releaseRecord();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Stops the take and tells the listener. A take stopped right after it started holds no data:
     * MediaRecorder.stop() then throws, and the empty file is dropped.
     */
    public void stop() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            mVecordFile.delete();
            mVecordFile = null;
        }
        // Locking the camera again after release lets the view keep using it for the preview.
        releaseRecord();
        if (mOnRecordFinishListener != null) {
            mOnRecordFinishListener.onRecordFinish();
        }
    }

    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    /**
     * 最近一次录制的文件，没有录制时为null
     */
    public File getmVecordFile() {
        return mVecordFile;
    }
}
