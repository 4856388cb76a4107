/*
 * Entry point for a QR-code share. It rejects a null or illegal request, builds a
 * GLQrcodeShareImpl, runs its synchronous image checks, and queues the background work only when
 * those pass. The boolean result says only whether the request was accepted; the share result
 * arrives later through the callback. getServer picks the base URL from a system property, or else
 * from isTest.
 */
package com.netease.godlikeshare.qrcode;

import android.content.Context;

import com.netease.godlikeshare.GLLogUtil;

public class GodLikeQrcodeApi implements IGodLikeQrcodeApi {

    private static final String TAG = "GodLikeQrcodeApi";

    /**
     * Read on every getServer call, so changing it affects only later calls.
     */
    public static boolean isTest = false;

    public static String getServer() {
        // The system property godlike.open.server points a run at another server.
        return System.getProperty("godlike.open.server", isTest ? SERVER_TEST : SERVER_ONLINE);
    }

    private static final String SERVER_ONLINE = "https://god-open.gameyw.netease.com";
    private static final String SERVER_TEST = "https://god-open-dev.gameyw.netease.com";

    @Override
    public boolean sendRequest(Context context, SendQrcodeToGL.Req request, SendQrcodeToGL.Callback callback) {
        // Any exception during validation or preparation is logged and returns false. When false
        // is returned, nothing has been queued and the callback is never called.
        try {
            GLLogUtil.i(TAG, "sendRequest");

            if (request == null) {
                GLLogUtil.e(TAG, "The request is null");
                return false;
            }

            if (!request.isLegal()) {
                GLLogUtil.e(TAG, "Illegal request");
                return false;
            }

            GLQrcodeShareImpl shareImpl = new GLQrcodeShareImpl(context, request, callback);
            final boolean prepare = shareImpl.prepare();
            if (prepare) {
                // 准备完毕 可以去后台请求接口
                shareImpl.enqueue();
            }
            GLLogUtil.i(TAG, "sendRequest isSuccess：" + prepare);
            return prepare;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
