/*
 * Plain-text share request that stores one string under TEXT_FIELD on top of the base message
 * fields. isLegal requires the base check to pass and the text to be non-empty and at most 1000
 * characters, so 1000 characters pass and 1001 fail. Reading a bundle without the key leaves text
 * as "", which then fails that check.
 */
package com.netease.godlikeshare;

import android.os.Bundle;
import android.text.TextUtils;

public class GLTextMessage extends PostShareReqMessage {
    private static final String TAG = "GLTextMessage";

    public static final String TEXT_FIELD = "_glmessage_post_text";
    private static final int LENGTH_LIMIT = 1000;

    public String text;

    @Override
    public boolean isLegal() {
        try {
            if (!super.isLegal()) {
                return false;
            }
            if (TextUtils.isEmpty(text) || text.length() > LENGTH_LIMIT) {
                GLLogUtil.e(TAG, "text is invalid");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            super.getDataFromBundle(bundle);
            text = bundle.getString(TEXT_FIELD, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        try {
            // The base fields are written before the text; a null bundle skips only the text step
            // here.
            super.setBundle(bundle);
            if (bundle != null) {
                bundle.putString(TEXT_FIELD, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return SHARE_TEXT_TYPE;
    }
}
