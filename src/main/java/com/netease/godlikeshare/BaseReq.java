package com.netease.godlikeshare;

import android.os.Bundle;

/**
 * Base of a request to the GL app: it writes its command type into the bundle under the key that
 * GodLikeOpenApi.handleIntent reads.
 */
public abstract class BaseReq {

    public static final String COMMAND_TYPE_FIELD = "_godlikeapi_command_type";

    public abstract int getType();

    public abstract boolean isLegal();

    /**
     * Empty by default; a subclass reads its own fields here.
     */
    public void getDataFromBundle(Bundle bundle) {
    }

    /**
     * A null bundle is ignored; otherwise the type overwrites any earlier value under
     * COMMAND_TYPE_FIELD.
     */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt(COMMAND_TYPE_FIELD, getType());
        }
    }
}
