package com.netease.godlikeshare;

import android.os.Bundle;

/**
 * Base of a reply from the GL app, carrying its command type as BaseReq does.
 */
public abstract class BaseResp {

    public abstract int getType();

    public abstract boolean isLegal();

    public void getDataFromBundle(Bundle bundle) {
    }

    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            // Uses BaseReq's key, so a reply's type sits under the same key as a request's.
            bundle.putInt(BaseReq.COMMAND_TYPE_FIELD, getType());
        }
    }
}
