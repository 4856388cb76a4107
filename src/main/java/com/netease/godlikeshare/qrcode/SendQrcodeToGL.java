/*
 * Groups the request, result and callback types for a QR-code share. Req pairs a GLQrcodeParam
 * with a message. Resp is built only through its factories: ok uses code 0 with a URL, fail uses
 * -3 and unSupport uses -5. A ready Resp can turn its share URL into a QR bitmap.
 */
package com.netease.godlikeshare.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.PostShareReqMessage;
import com.netease.godlikeshare.utils.QrcodeEncoderUtil;

public class SendQrcodeToGL {

    private static final String TAG = "SendQrcodeToGL";

    /**
     * The private constructor means no instances exist; the class only namespaces the nested
     * types.
     */
    private SendQrcodeToGL() {
    }

    /**
     * 请求结果回调
     */
    public interface Callback {

        /**
         * 请求结果回调
         *
         * @param resp 请求结果
         */
        void onQrcodeResult(Resp resp);
    }

    /**
     * 请求数据
     */
    public static class Req {

        /**
         * 分享所需参数（必填）
         */
        public GLQrcodeParam param;

        /**
         * 请求数据（必填）
         */
        public PostShareReqMessage message;

        public boolean isLegal() {
            try {
                if (param == null) {
                    GLLogUtil.e(TAG, "The param is empty");
                    return false;
                }
                if (message == null) {
                    GLLogUtil.e(TAG, "The message is empty");
                    return false;
                }
                // Short-circuits, so message.isLegal runs only when the param is legal. Exceptions
                // from either check become false.
                return param.isLegal() && message.isLegal();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static class Resp {

        /**
         * 错误码
         */
        public final int errorCode;

        /**
         * 错误信息
         */
        public final String errorMessage;

        /**
         * Set only by ok, so it stays null on fail and unSupport responses.
         */
        public String shareUrl;

        private Resp(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public String toString() {
            return "Resp{" +
                    "errorCode=" + errorCode +
                    ", errorMessage='" + errorMessage + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    '}';
        }

        public boolean isReady() {
            // Both conditions are needed: ok(null) gives code 0 but is not ready.
            return errorCode == 0 && !TextUtils.isEmpty(shareUrl);
        }

        public Bitmap acquireQrcode(int width, int height) {
            // Passes shareUrl as it is, which is null on failure responses; isReady tells the
            // cases apart.
            return QrcodeEncoderUtil.create(shareUrl, width, height);
        }

        public static Resp ok(String shareUrl) {
            // Success uses code 0 with an empty message, not null.
            Resp resp = new Resp(0, "");
            resp.shareUrl = shareUrl;
            return resp;
        }

        public static Resp fail(String message) {
            return new Resp(-3, message);
        }

        public static Resp unSupport(String message) {
            return new Resp(-5, message);
        }
    }
}
