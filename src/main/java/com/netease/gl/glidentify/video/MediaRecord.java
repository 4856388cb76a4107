/*
 * Wraps a CameraView for preview, photo and video capture, with optional background music.
 * startVideoPreview must run first: it stores the view, installs the size selector and the result
 * listener, and sets picture mode and facing, after which resume opens the camera. Most other
 * calls do nothing until a view is set, though a few use it directly. Each recording started by
 * startRecord is registered with a VideoProcessingTracker, which the listener feeds with every
 * result or failure, and isAllVideoDone asks that tracker. Music calls go to an optional
 * MusicPlayerImp and are ignored while none is set.
 */
package com.netease.gl.glidentify.video;

import android.content.Context;

import com.netease.gl.glidentify.video.cameraview.CameraListener;
import com.netease.gl.glidentify.video.cameraview.CameraView;
import com.netease.gl.glidentify.video.cameraview.FrameProcessor;
import com.netease.gl.glidentify.video.cameraview.Size;
import com.netease.gl.glidentify.video.cameraview.SizeSelector;
import com.netease.gl.glidentify.video.cameraview.VideoResult;
import com.netease.gl.glidentify.video.options.Facing;
import com.netease.gl.glidentify.video.options.Flash;
import com.netease.gl.glidentify.video.options.Mode;
import com.netease.gl.glidentify.video.trancode.VideoProcessingTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaRecord {

    private MediaRecordPara mediaRecordPara;
    private MusicPlayerImp mMusicPlayerImp;
    private VideoProcessingTracker mVideoProcessingTracker = new VideoProcessingTracker();
    private GLVideoQuality mVideoQuality = GLVideoQuality.HIGH;

    public static class MediaRecordPara {
        private Context context;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    public static class VideoPara {

    }

    private CameraView mCameraView;
    private Context mContext;
    /**
     * Minimum gap in milliseconds between accepted switchCamera calls; swctchCameraTime holds the
     * time of the last accepted call and starts at 0, so the first switch is not throttled.
     */
    private static final long SWITCH_CAMERA_INTERVAL = 2100;
    private long swctchCameraTime = 0;

    public MediaRecord(MediaRecordPara mediaRecordPara) {
        this.mediaRecordPara = mediaRecordPara;
    }

    public void unInit() {
    }

    public CameraView getCameraView() {
        return mCameraView;
    }

    /**
     * Runs the base behaviour, then hands each finished or failed video to the tracker that
     * isAllVideoDone queries.
     */
    private CameraListener videoTakingCompleteListener = new CameraListener() {
        @Override
        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
            mVideoProcessingTracker.onVideoResult(result);
        }

        @Override
        public void onVideoFailure(VideoResult result, Throwable e) {
            super.onVideoFailure(result, e);
            mVideoProcessingTracker.onVideoFailure(result, e);
        }
    };

    /**
     * Must be called before the other camera methods. The selector and listener are installed
     * before resume opens the camera, so they are in place when it starts.
     */
    public void startVideoPreview(CameraView mCameraView, boolean isOpenFront, VideoPara videoPara) {
        this.mCameraView = mCameraView;
        this.mCameraView.setPreviewStreamSize(previewSizeSelector);
        this.mCameraView.addCameraListener(videoTakingCompleteListener);
        this.mCameraView.setMode(Mode.PICTURE);
        this.mCameraView.setFacing(isOpenFront ? Facing.FRONT : Facing.BACK);
    }

    public void resume() {
        if (isMediaRecordIllegal()) return;
        mCameraView.open();
    }

    public void addCameraViewListener(CameraListener cameraViewListener) {
        if (isMediaRecordIllegal()) return;
        mCameraView.addCameraListener(cameraViewListener);
    }

    public void setCameraPreviewCallBack(CameraPreviewCallBack cameraPreviewCallBack) {
        if (isMediaRecordIllegal()) return;
        mCameraView.setCameraPreviewCallBack(cameraPreviewCallBack);
    }

    public void stopVideoPreview() {
        if (isMediaRecordIllegal()) return;
        mCameraView.close();
    }

    public boolean isAllVideoDone() {
        return mVideoProcessingTracker.isAllVideoDone();
    }

    public void setMode(boolean isPicture) {
        if (isMediaRecordIllegal()) return;
    }

    public void setMusicPlayerImp(MusicPlayerImp musicPlayerImp) {
        this.mMusicPlayerImp = musicPlayerImp;
    }

    public void startPlayMusic(String musicPath) {
        if (mMusicPlayerImp != null) {
            mMusicPlayerImp.start(musicPath);
        }
    }

    public void resumePlayMusic() {
        if (mMusicPlayerImp != null) {
            mMusicPlayerImp.resume();
        }
    }

    public void pausePlayMusic() {
        if (mMusicPlayerImp != null) {
            mMusicPlayerImp.pause();
        }
    }

    public void stopPlayMusic() {
        if (mMusicPlayerImp != null) {
            mMusicPlayerImp.stop();
        }
    }

    /**
     * Starts a snapshot video into path, then registers the same path with the tracker; the
     * outcome later reaches the tracker through videoTakingCompleteListener.
     */
    public void startRecord(String path) {
        if (isMediaRecordIllegal()) return;
        mCameraView.takeVideoSnapshot(new File(path), 100000);
        mVideoProcessingTracker.takeVideo(path);
    }

    public void stopRecord() {
        if (isMediaRecordIllegal()) return;
        mCameraView.stopVideo();
    }

    public void takePicture() {
        if (isMediaRecordIllegal()) return;
        mCameraView.takePictureSnapshot();
    }

    /**
     * Calls within 2100 ms of the last accepted switch are dropped and do not reset the timer; for
     * example, a call 1500 ms after an accepted switch is ignored.
     */
    public void switchCamera() {
        if (isMediaRecordIllegal()) return;
        long currentTime = System.currentTimeMillis();
        if (currentTime - swctchCameraTime < SWITCH_CAMERA_INTERVAL) {
            return;
        }
        swctchCameraTime = currentTime;
        mCameraView.toggleFacing();
        // 为配合切换时为前置时自动关闭闪光灯的操作，封装状态保护
        if (mCameraView.getFacing() == Facing.FRONT && mCameraView.getFlash() != Flash.OFF) {
            setFlash(false);
        }
    }

    public void setFlash(boolean isOpenFlash) {
        if (isMediaRecordIllegal()) return;
        // Only torch or off is used, so an enabled flash stays lit continuously instead of firing
        // per shot.
        mCameraView.setFlash(isOpenFlash ? Flash.TORCH : Flash.OFF);
    }

    public void setMusicVolume(float volume) {
        if (mMusicPlayerImp != null) {
            mMusicPlayerImp.setMusicVolume(volume);
        }
    }

    /**
     * True until startVideoPreview has stored a view; the guarded methods then return without
     * effect.
     */
    private boolean isMediaRecordIllegal() {
        return mCameraView == null;
    }

    /**
     * Playback hooks supplied by the caller; this class only forwards calls and never creates one.
     */
    public interface MusicPlayerImp {
        void start(String path);

        void resume();

        void pause();

        void stop();

        void setMusicVolume(float volume);
    }


    /**
     * Offers the camera only the portrait size closest to the screen aspect and sets the bit rate
     * for it. When no size qualifies, it sets the fallback bit rate and returns the full list. If
     * anything throws, the full list is returned and no bit rate is set.
     */
    private SizeSelector previewSizeSelector = new SizeSelector() {
        @Override
        public List<Size> select(List<Size> sizes) {
            try {
                List<Size> targetSize = new ArrayList<>();
                Size bestSize = GLGetPreviewParaUtil.getStreamSizeApproachScreen(sizes);
                if (bestSize != null) {
                    targetSize.add(bestSize);
                    if (mCameraView != null) {
                        mCameraView.setVideoBitRate(GLGetPreviewParaUtil.getVideoBitRate(bestSize));
                    }
                    return targetSize;
                } else {
                    if (mCameraView != null) {
                        mCameraView.setVideoBitRate(GLGetPreviewParaUtil.getVideoBitRate(null));
                    }
                    return sizes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sizes;
        }
    };


    /**
     * Uses the view without the null check, so startVideoPreview must have run; the same holds for
     * destroyVideoPreview and the isTaking queries below.
     */
    public void postOnGLThread(Runnable run) {
        mCameraView.postOnGLThread(run);
    }

    public void addFrameProcessor(FrameProcessor frameProcessor) {
        if (isMediaRecordIllegal()) return;
        mCameraView.addFrameProcessor(frameProcessor);
    }

    public void destroyVideoPreview() {
        mCameraView.destroy();
    }

    public boolean isTakingVideo() {
        return mCameraView.isTakingVideo();
    }

    public boolean isTakingSnapShotVideo() {
        return mCameraView.isTakingSnapShotVideo();
    }

    public boolean isTakingPicture() {
        return mCameraView.isTakingPicture();
    }

    /**
     * Returns 0 while no view has been set.
     */
    public int getCameraOrientationOnStart() {
        return mCameraView == null ? 0 : mCameraView.getCameraOrientationOnStart();
    }
}
