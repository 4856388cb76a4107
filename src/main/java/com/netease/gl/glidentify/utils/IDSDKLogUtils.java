/*
 * Each public method names one event and passes its fields to log. log joins the event name and
 * the fields with single spaces into one line and writes it through DLog.d under the IDSDKLog tag,
 * so nothing shows until DLog is enabled.
 */
package com.netease.gl.glidentify.utils;

import com.netease.gl.glidentify.video.utils.DLog;

import java.util.Map;

/**
 * The SDK's analytics events and page views. They go to the SDK's log (DLog); nothing is sent.
 */
public class IDSDKLogUtils {
    private static final String TAG = "IDSDKLog";

    /**
     * A null value is appended as the text null. With no values the line is the event name alone,
     * as for identify_upload_cancel.
     */
    private static void log(String event, String... values) {
        StringBuilder sb = new StringBuilder(event);
        for (String value : values) {
            sb.append(' ').append(value);
        }
        DLog.d(TAG, sb.toString());
    }

    public static void logIdentifyAuthBlackList(String status) {
        log("identify_auth_blacklist", status);
    }

    public static void logBackImport(String status) {
        log("back_import", status);
    }

    public static void logAppealGuide(String status) {
        log("appeal_guide", status);
    }

    public static void logBackGame(String status) {
        log("back_game", status);
    }

    public static void logIdentifyImportId(String status) {
        log("identify_import_id", status);
    }

    public static void logClickGameBtn(String button) {
        log("click_game_btn", button);
    }

    /**
     * The page key comes first, then the duration, then params through String.valueOf, which gives
     * the map's toString or the text null.
     */
    public static void logPageView(long duration, String pageKey, Map<String, Object> params) {
        log("page_view", pageKey, String.valueOf(duration), String.valueOf(params));
    }

    public static void logIdentifyAuthInit(String status, String code, String msg) {
        log("identify_auth_init", status, code, msg);
    }

    public static void logIdentifyBioDetect(String status, String code, String msg) {
        log("identify_bio_detect", status, code, msg);
    }

    public static void logIdentifyUploadCancel() {
        log("identify_upload_cancel");
    }

    public static void logIdentifyAuthUpload(String status, String code, String msg) {
        log("identify_auth_upload", status, code, msg);
    }

    public static void logIdentifyAuth(String status, String code, String msg) {
        log("identify_auth", status, code, msg);
    }

    /**
     * The fields go in the order stage, msg, code, while the other status events put code before
     * msg.
     */
    public static void logVideoRecordResult(String status, String stage, String msg, String code) {
        log("video_record_result", status, stage, msg, code);
    }
}
