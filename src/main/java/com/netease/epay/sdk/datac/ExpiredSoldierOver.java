/*
 * Fills a report record at construction from global SDK state: the channel from the current scenes
 * (or empty), the host app and SDK versions, and the app id.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.controller.ControllerRouter;

public class ExpiredSoldierOver extends SoldierOver {
    public ExpiredSoldierOver() {
        sdkChannel(CoreData.scenes != null ? CoreData.scenes.channel : "");
        hostAppVer(BaseData.appVersionFromSelf);
        sdkVersion(SdkConfig.SDK_VERSION);
        appId(BaseData.appId);
        CustomerDataBus topBus = ControllerRouter.getTopBus();
        // Platform, session, timestamp and order fields are set only when a top bus exists;
        // otherwise this constructor leaves them unset.
        if (topBus != null) {
            platformId(topBus.orderPlatformId);
            sessionId(topBus.sessionId);
            timeStamp(topBus.timeStamp);
            orderId(topBus.orderId);
        }
    }


}
