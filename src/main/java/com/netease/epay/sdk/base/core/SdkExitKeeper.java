package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/** Ends the running pay business with a failure code. */
public class SdkExitKeeper {
    public static void callExitFailed(String code, String msg) {
        BaseController controller = ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(code, msg, null));
        }
    }
}
