// Stand-in for the video app's game SDK (outside SDK, not served): the video app's answer to an
// authorize, read from the open SDK's response (error code 0: granted, -2: the user cancelled).
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

public class AuthResponse {
    public int errorCode;
    public String errorMsg;
    public String authCode;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }

    @Override
    public String toString() {
        return "AuthResponse{errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", authCode=" + authCode + "}";
    }
}
