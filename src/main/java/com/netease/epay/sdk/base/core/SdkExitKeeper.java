package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/** Ends the running business (the one started last) with a failure code. */
public class SdkExitKeeper {
    public static void callExitFailed(String code, String msg) {
        BaseController controller = ControllerRouter.getTop();
        // When no business is running, there is nothing to end and the call does nothing.
        if (controller != null) {
            // No activity is attached; a code of "000000" would count as success here.
            controller.deal(new BaseEvent(code, msg, null));
        }
    }
}
