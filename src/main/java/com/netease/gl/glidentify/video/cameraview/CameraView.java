/*
 * A camera preview view built on android.hardware.Camera. open() picks the camera for the chosen
 * facing, sizes the preview through selectSize, and starts the preview as soon as the surface
 * exists, either at once or later in surfaceCreated. Each preview frame is posted to the view's
 * handler thread, where processors, the running video snapshot, a pending picture and the preview
 * callback see it in that order. snapshot and pictureWanted are volatile because callers set them
 * from their own threads while the handler thread reads them. close() finishes any recording
 * before releasing the camera. destroy() also ends the handler thread, after which posts to it do
 * nothing.
 */
package com.netease.gl.glidentify.video.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.netease.gl.glidentify.video.CameraPreviewCallBack;
import com.netease.gl.glidentify.video.options.Facing;
import com.netease.gl.glidentify.video.options.Flash;
import com.netease.gl.glidentify.video.options.Mode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera preview (android.hardware.Camera) with the face check's hooks: every preview frame
 * goes, on this view's own thread (the "GL thread"), to the frame processors and then to the
 * preview callback; a video snapshot encodes the preview frames into an MP4 file. There is no GL
 * pipeline, so the texture id handed to the preview callback is 0. Listeners hear of results and
 * errors on the main thread.
 */
public class CameraView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * The identity 4x4 matrix handed to the preview callback, since frames are passed on without
     * any transform.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Copy-on-write lists let listeners and processors be added from any thread while the handler
     * thread or main thread iterates them.
     */
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final List<FrameProcessor> frameProcessors = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private HandlerThread glThread;
    private Handler glHandler;
    /**
     * When null, selectSize takes the first supported preview size.
     */
    private SizeSelector previewStreamSize;
    private CameraPreviewCallBack cameraPreviewCallBack;
    private Mode mode = Mode.PICTURE;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private int videoBitRate;
    private Camera camera;
    private int cameraId = -1;
    /**
     * The opened camera's sensor orientation in degrees, kept after close().
     */
    private int orientationOnStart;
    /** The preview size as the sensor gives it (landscape on a turned sensor). */
    private Size sensorSize;
    /**
     * Guards against starting the preview twice when open() and surfaceCreated() both find a
     * surface.
     */
    private boolean previewing;
    private volatile VideoSnapshot snapshot;
    private volatile boolean pictureWanted;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        // The thread starts with the view and runs until destroy().
        glThread = new HandlerThread("CameraViewGL");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void setPreviewStreamSize(SizeSelector selector) {
        previewStreamSize = selector;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void addFrameProcessor(FrameProcessor processor) {
        frameProcessors.add(processor);
    }

    public void setCameraPreviewCallBack(CameraPreviewCallBack callBack) {
        cameraPreviewCallBack = callBack;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        if (this.facing != facing) {
            this.facing = facing;
            // Changing the facing of an open camera reopens it; a closed camera just picks up the
            // new facing at its next open().
            if (camera != null) {
                close();
                open();
            }
        }
    }

    public void toggleFacing() {
        setFacing(facing == Facing.FRONT ? Facing.BACK : Facing.FRONT);
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                // TORCH switches the torch on; every other value switches the flash off. A camera
                // without a flash throws, and the error is ignored.
                params.setFlashMode(flash == Flash.TORCH ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            } catch (RuntimeException e) {
                // this camera has no flash
            }
        }
    }

    public void setVideoBitRate(int bitRate) {
        videoBitRate = bitRate;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getCameraOrientationOnStart() {
        return orientationOnStart;
    }

    /** Opens the camera of the chosen facing and starts its preview; errors go to the listeners. */
    public void open() {
        if (camera != null) {
            return;
        }
        int wanted = facing == Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // Takes the first camera with the wanted facing; the loop condition stops as soon as one
        // is found.
        for (int i = 0; i < Camera.getNumberOfCameras() && id == -1; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
            }
        }
        try {
            // A missing camera goes through the same error path as a failed open, with
            // REASON_FAILED_TO_CONNECT.
            if (id == -1) {
                throw new RuntimeException("no " + facing + " camera");
            }
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            dispatchError(new CameraException(e, CameraException.REASON_FAILED_TO_CONNECT));
            return;
        }
        cameraId = id;
        orientationOnStart = info.orientation;
        try {
            Camera.Parameters params = camera.getParameters();
            // A sensor turned by 90 or 270 degrees has its sizes swapped for the selector.
            Size size = selectSize(params.getSupportedPreviewSizes(), info.orientation % 180 != 0);
            if (size != null) {
                params.setPreviewSize(size.getWidth(), size.getHeight());
                camera.setParameters(params);
            }
            Camera.Size preview = camera.getParameters().getPreviewSize();
            sensorSize = new Size(preview.width, preview.height);
            // The front camera's image is mirrored, so its rotation is reversed. For example, a
            // front sensor at 270 gives 90, and a back sensor at 90 stays 90.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation) % 360 : info.orientation);
            camera.setPreviewCallback(this);
            android.view.Surface surface = surfaceView.getHolder().getSurface();
            // If the surface is not ready yet, surfaceCreated starts the preview later.
            if (surface != null && surface.isValid()) {
                startPreview(surfaceView.getHolder());
            }
        } catch (Exception e) {
            // Releases the half-configured camera before reporting the failure.
            close();
            dispatchError(new CameraException(e, CameraException.REASON_FAILED_TO_START_PREVIEW));
        }
    }

    /** The selector sees the sizes as the view shows them; the size it picks goes back to the sensor's axes. */
    private Size selectSize(List<Camera.Size> sizes, boolean turned) {
        // Example: on a turned sensor, 1920x1080 is offered to the selector as 1080x1920, and
        // whichever size it ranks first is turned back to sensor axes. null or an empty choice
        // keeps the camera's default size.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Size> viewSizes = new ArrayList<>();
        for (Camera.Size s : sizes) {
            viewSizes.add(turned ? new Size(s.height, s.width) : new Size(s.width, s.height));
        }
        List<Size> chosen = previewStreamSize == null ? viewSizes : previewStreamSize.select(viewSizes);
        if (chosen == null || chosen.isEmpty()) {
            return null;
        }
        Size best = chosen.get(0);
        return turned ? new Size(best.getHeight(), best.getWidth()) : best;
    }

    private void startPreview(SurfaceHolder holder) throws Exception {
        if (camera != null && !previewing) {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        }
    }

    public void close() {
        // A running recording is finished first, so listeners still receive its result.
        if (snapshot != null) {
            stopVideo();
        }
        if (camera != null) {
            // The preview callback is removed before stopping, so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
        cameraId = -1;
    }

    public void destroy() {
        close();
        // quitSafely lets the frame tasks already posted run before the thread ends.
        glThread.quitSafely();
    }

    public void postOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The size is captured now, so a later reopen with another size does not change this
        // frame.
        final Size size = sensorSize;
        final Frame frame = new Frame(size, System.currentTimeMillis());
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FrameProcessor processor : frameProcessors) {
                    processor.process(frame, data);
                }
                // The snapshot is read once, so a concurrent stopVideo cannot clear it between the
                // check and the write.
                VideoSnapshot recording = snapshot;
                if (recording != null) {
                    try {
                        recording.write(data, frame.getTime());
                    } catch (Exception e) {
                        failVideo(recording, e);
                    }
                }
                if (pictureWanted) {
                    // Cleared on the first frame after the request, so each takePictureSnapshot
                    // yields one picture made from the raw preview bytes.
                    pictureWanted = false;
                    final PictureResult picture = new PictureResult(data, size);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (CameraListener listener : listeners) {
                                listener.onPictureTaken(picture);
                            }
                        }
                    });
                }
                if (cameraPreviewCallBack != null) {
                    // The texture id is 0 and the returned texture is not used.
                    cameraPreviewCallBack.processPreview(0, IDENTITY, size.getWidth(), size.getHeight());
                }
            }
        });
    }

    /** Records the preview frames into file until stopVideo() or until maxDurationMs has passed. */
    public void takeVideoSnapshot(final File file, int maxDurationMs) {
        // Ignored while recording, or before any camera has reported a preview size.
        if (snapshot != null || sensorSize == null) {
            return;
        }
        final VideoSnapshot recording = new VideoSnapshot(file, sensorSize, videoBitRate);
        snapshot = recording;
        glHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer stops only the recording it was set for, so an old timer cannot end a
                // newer one.
                if (snapshot == recording) {
                    stopVideo();
                }
            }
        }, maxDurationMs);
    }

    public void stopVideo() {
        final VideoSnapshot recording = snapshot;
        if (recording == null) {
            return;
        }
        // Cleared first so frames handled from now on write nothing. The finish is queued behind
        // any frame writes already posted, so they complete before the file is closed.
        snapshot = null;
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    recording.finish();
                } catch (Exception e) {
                    failVideo(recording, e);
                    return;
                }
                final VideoResult result = new VideoResult(recording.getFile());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CameraListener listener : listeners) {
                            listener.onVideoTaken(result);
                        }
                    }
                });
            }
        });
    }

    private void failVideo(VideoSnapshot recording, final Exception e) {
        // Clears the snapshot only if it is still the same recording. Each listener then hears
        // both onVideoFailure and onCameraError.
        if (snapshot == recording) {
            snapshot = null;
        }
        recording.release();
        final VideoResult result = new VideoResult(recording.getFile());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : listeners) {
                    listener.onVideoFailure(result, e);
                    listener.onCameraError(new CameraException(e, CameraException.REASON_VIDEO_FAILED));
                }
            }
        });
    }

    public void takePictureSnapshot() {
        pictureWanted = true;
    }

    public boolean isTakingVideo() {
        return snapshot != null;
    }

    public boolean isTakingSnapShotVideo() {
        // Gives the same answer as isTakingVideo.
        return snapshot != null;
    }

    public boolean isTakingPicture() {
        return pictureWanted;
    }

    private void dispatchError(final CameraException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : listeners) {
                    listener.onCameraError(e);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            startPreview(holder);
        } catch (Exception e) {
            dispatchError(new CameraException(e, CameraException.REASON_FAILED_TO_START_PREVIEW));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops only the preview and keeps the camera open; the next surfaceCreated restarts it on
        // the new holder.
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }
}
