/*
 * Builds API objects. Each call returns a new open API bound to the app string and Context, or a
 * new QR-code API that takes no arguments.
 */
package com.netease.godlikeshare;

import android.content.Context;

import com.netease.godlikeshare.qrcode.GodLikeQrcodeApi;
import com.netease.godlikeshare.qrcode.IGodLikeQrcodeApi;

public class GLAPIFactory {
    public static IGodLikeOpenApi createGLAPI(String app,Context context) {
        return new GodLikeOpenApi(app,context);
    }

    public static IGodLikeQrcodeApi createQrcodeAPI(){
        return new GodLikeQrcodeApi();
    }
}
