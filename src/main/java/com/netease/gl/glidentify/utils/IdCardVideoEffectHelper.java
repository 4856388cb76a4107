/*
 * Adds itself as a frame processor to the MediaRecord when one is given, yet leaves each frame
 * untouched. The real work is in transferCameraInputTexture, which hands the camera's OES texture
 * to IdCardCameraInputRender for rendering into another texture. Call release once no more
 * conversions are needed.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;

import com.netease.gl.glidentify.video.MediaRecord;
import com.netease.gl.glidentify.video.cameraview.Frame;
import com.netease.gl.glidentify.video.cameraview.FrameProcessor;

/**
 * 摄像头画面加滤镜
 */
public class IdCardVideoEffectHelper implements FrameProcessor {

    private IdCardCameraInputRender mCameraInputRender;


    public IdCardVideoEffectHelper(Context context, MediaRecord record) {

        mCameraInputRender = new IdCardCameraInputRender(context);
        if (record!=null) {
            record.addFrameProcessor(this);
        }
    }



    @Override
    public void process(Frame frame, byte[] data) {

    }

    /**
     * Convert the camera input image source to other RGB map sources
     * 将相机输入的图像源转换成其他的RGB图源
     *
     */
    public int transferCameraInputTexture(int orientation,
                                          int imgWidth, int imgHeight,
                                          int rotation,boolean mirror) {
        // Passes orientation, size, rotation and mirror through unchanged and returns the
        // renderer's int result as is.
        return mCameraInputRender.renderOESToTexture(orientation, imgWidth, imgHeight, rotation, mirror);
    }

    /**
     * Close resources
     * 关闭资源
     *
     */
    public void release() {
        if (mCameraInputRender != null) {
            mCameraInputRender.release();
        }
    }
}
