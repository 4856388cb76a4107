/*
 * Asks the Camera2 service for the device's camera ids and decides for one camera whether it can
 * record video and take pictures at the same time. The decision comes from the hardware level that
 * camera reports. Both methods are static and fetch the CameraManager from the application context
 * on every call. Failures come back as a null array or false rather than an exception.
 */
package com.netease.ntunisdk.piclib.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Arrays;

public class CheckCameraAbility {

    private static final String TAG = "CheckCameraAbility";

    /**
     * 获取全部相机CameraId
     */
    public static String[] getCameraIdList(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIdList = manager.getCameraIdList();
            UniSdkUtils.d(TAG, "getCameraIdList -> cameraIdList: " + Arrays.toString(cameraIdList));
            return cameraIdList;
        } catch (CameraAccessException e) {
            UniSdkUtils.e(TAG, "getCameraIdList -> " + e);
        }
        // Reached only when the camera service throws CameraAccessException, so callers must
        // handle a null array as well as an empty one.
        return null;
    }

    /**
     * 相机是否支持视频录制和拍照同时调用的能力
     */
    public static boolean checkPictureVideoCombinationAbility(Context context, String cameraId) {
        try {
            boolean hasCombinationAbility;
            CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            // The level is unboxed into an int. A camera with no reported level, or an unknown
            // cameraId, throws here, and the catch below turns that into false.
            int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            UniSdkUtils.d(TAG, "checkPictureVideoCombinationAbility -> deviceLevel: " + deviceLevel);
            switch (deviceLevel) {
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                // EXTERNAL is matched explicitly, so it returns false even though its constant is
                // numerically above LEVEL_3 and the default branch would count it as capable.
                case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                    hasCombinationAbility = false;
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                    hasCombinationAbility = true;
                    break;
                default:
                    // unknown levels above LEVEL_3 are treated as capable
                    hasCombinationAbility = deviceLevel >= CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3;
            }
            return hasCombinationAbility;
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "checkPictureVideoCombinationAbility -> " + e);
        }
        return false;
    }

}
