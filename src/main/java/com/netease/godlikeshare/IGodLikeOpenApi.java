/*
 * Nearly every call here reports only a boolean result; handleIntent hands the GL app's replies to
 * an IGLAPIEventHandler through its onResp.
 */
package com.netease.godlikeshare;

import android.content.Intent;

/**
 * The share API that GLAPIFactory.createGLAPI hands out.
 */
public interface IGodLikeOpenApi {
    boolean registerApp(String notifyApiLevel);

    boolean unRegisterApp(String appId);

    boolean sendRequest(BaseReq request);

    boolean isGLInstalled();

    boolean isGLSupportApi();

    int getGLAppSupportAPI();

    boolean openGLAPP();

    boolean handleIntent(Intent intent, IGLAPIEventHandler handler);
}
