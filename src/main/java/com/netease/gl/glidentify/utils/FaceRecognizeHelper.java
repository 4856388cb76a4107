package com.netease.gl.glidentify.utils;

import android.content.Context;

import com.netease.aoe.AIFaceSuite;
import com.netease.gl.glidentify.video.MediaRecord;
import com.netease.gl.glidentify.video.cameraview.Frame;
import com.netease.gl.glidentify.video.cameraview.FrameProcessor;

/**
 * Face detection logic, dynamically detect whether there is a face in the preview frame
 * 人脸识别相关逻辑，程序动态检测预览帧中是否有人脸
 */
public class FaceRecognizeHelper implements FrameProcessor {

    private AIFaceSuite mFaceSuiteSdk;
    private byte[] mCurrentCameraPreviewData;
    private byte[] mDetectCameraData;

    // Current frame detection results,
    //当前帧检测结果，
    public final static int CODE_SUC = 0;
    // No face
    //没有人脸
    public final static int CODE_NO_FACE = 2;
    // Face not in frame
    //人脸不在框中
    public final static int CODE_FACE_NOT_IN_FRAME = 1;
    // Face out of frame 人脸超出框
    public final static int CODE_FACE_OUT_OF_FRAME = 3;

    /**
     *
     * @param context context
     * @param record  video recording related,
     *               视频录制相关,
     */
    public FaceRecognizeHelper(Context context, MediaRecord record) {
        mFaceSuiteSdk = new AIFaceSuite(context);
        // With a null record no frames are delivered, so faceDetect only ever passes null data.
        if (record != null) {
            record.addFrameProcessor(this);
        }
    }

    /**
     * Runs on each preview frame and only keeps the newest buffer; older frames are dropped, so
     * detection always sees the latest preview.
     */
    @Override
    public void process(Frame frame, byte[] data) {
        // Frame data sent by Camera preview
        //Camera 的预览发送的帧数据，
        mCurrentCameraPreviewData = data;
    }

    /**
     * Face detection interface call
     * 人脸检测接口调用
     *
     * @param orientation Camera Orientation
     *                    相机方向
     * @param imgWidth    width of the detected picture
     *                    检测图片的宽
     * @param imgHeight   height of the picture to detect
     *                    检测图片的高
     * @param rotation    detection rotation
     *                    检测旋转
     * @param mirror      whether or not to flip画面是否不反转
     * @param landmarks   Face information results
     *                    人脸信息结果
     * @param extract_landmarks whether or not to extract face landmarks 是否提取人脸 landmarks
     * @return detection result code 检测结果代码
     */
    public int faceDetect(int orientation, int imgWidth, int imgHeight, int rotation,
                          boolean mirror, float[] landmarks, boolean extract_landmarks) {
        // Current frame data sent by Camera preview callback
        //当前帧数据 ，Camera预览回调发送
        mDetectCameraData = mCurrentCameraPreviewData;
        // The preview buffer is copied into a field first so the detector works on one fixed
        // reference even if the camera callback replaces the latest frame during detection; before
        // any frame arrives the data passed is null.
        return mFaceSuiteSdk.faceDetect(orientation, mDetectCameraData, imgWidth, imgHeight, rotation, mirror, landmarks, extract_landmarks);
    }


    /**
     * release resources
     * 资源的释放
     */
    public void release() {
        // Guards the release call; calling this again releases the SDK again, since the field is
        // never cleared.
        if (mFaceSuiteSdk != null) {
            mFaceSuiteSdk.release();
        }
    }


    /**
     * Whether there is a problem with face detection,
     * 人脸检测是否有问题问题，
     * <p>
     * Tool method to indicate whether there is a problem with face detection,
     * corresponding to the above face detection resource returns
     * 工具方法用户标识人脸检测是否有问题,
     * 对应上面人脸检测资源返回
     *
     * @param code face detect code 人脸检测代码
     */
    public static boolean isFaceRecognizeError(int code) {
        // Only these three codes count as errors; CODE_SUC and any other value the detector
        // returns are treated as no error.
        return (code == CODE_FACE_NOT_IN_FRAME) || (code == CODE_NO_FACE) || (code == CODE_FACE_OUT_OF_FRAME);
    }
}
