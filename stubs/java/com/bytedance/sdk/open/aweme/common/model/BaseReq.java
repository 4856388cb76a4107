// Stand-in for the video app's open SDK (outside SDK, not served): a request to the app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    /** Handed back in the response. */
    public String mState;

    /** 2 authorize, 4 share. */
    public abstract int getType();
}
