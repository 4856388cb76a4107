/*
 * Builds a screen's event from a raw code and message, a server answer or one of the SDK's own end
 * codes; the other two constructors pass into the first, so success is decided in one place.
 */
package com.netease.epay.sdk.base.event;

import android.app.Activity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.NewBaseResponse;

/** A screen's news for its controller: a code and message, success when the code is "000000". */
public class BaseEvent {
    public String code;
    public String msg;
    public boolean isSuccess;
    public Object obj;
    public Activity activity;

    public BaseEvent(String code, String msg, Activity activity) {
        this.code = code;
        this.msg = msg;
        // Comparing from the constant keeps a null code from throwing; null, like any code but
        // 000000, counts as failure.
        this.isSuccess = "000000".equals(code);
        this.activity = activity;
    }

    /**
     * Only the code and text are carried over; the response's result data is not put into obj.
     */
    public BaseEvent(NewBaseResponse response, Activity activity) {
        this(response.retcode, response.retdesc, activity);
    }

    public BaseEvent(ErrorConstant.CUSTOM_CODE customCode, Activity activity) {
        this(customCode.code, customCode.msg, activity);
    }
}
