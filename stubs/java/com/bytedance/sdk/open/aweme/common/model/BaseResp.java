// Stand-in for the video app's open SDK (outside SDK, not served): the app's answer; errorCode 0 is success, -2 the user cancelled.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    /** 2 authorize, 4 share. */
    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
