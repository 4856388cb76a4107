package com.netease.epay.sdk;

import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

/** Ends the running business (the one started last) with a failure code and message. */
public class ExitUtil {
    public static void failCallback(String code, String msg) {
        BaseController top = ControllerRouter.getTop();
        // With no business on the router, the code and message are dropped.
        if (top != null) {
            top.exitByCallBack(new ControllerResult(code, msg));
        }
    }
}
