package com.netease.godlikeshare.qrcode;

import android.content.Context;

/**
 * Entry point for sending share content to GodLike and getting back a URL for a QR code.
 */
public interface IGodLikeQrcodeApi {

    /**
     * 发送请求
     *
     * @param context  应用上下文
     * @param request  发送给 GodLike 的请求数据
     * @param callback 请求结果回调
     */
    boolean sendRequest(Context context, SendQrcodeToGL.Req request, SendQrcodeToGL.Callback callback);
}
