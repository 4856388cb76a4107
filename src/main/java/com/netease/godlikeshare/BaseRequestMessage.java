package com.netease.godlikeshare;

import android.os.Bundle;

/**
 * Base of every share message: it writes its type into the bundle under the key that
 * SendMessageToGL.Req.getMessageFromBundle reads back.
 */
public abstract class BaseRequestMessage {

    public static final String MESSAGE_TYPE_FIELD = "_godlikeapi_message_type";

    public abstract int getType();

    public abstract boolean isLegal();

    /**
     * A null bundle is ignored; a subclass that adds fields still has to call this so that the
     * message type is written.
     */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt(MESSAGE_TYPE_FIELD, getType());
        }
    }
}
