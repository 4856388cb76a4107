package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.model.CustomerDataBus;

public class DigestUtil {
    /** The AES key of a business's secrets: its order and start time, which the server also has. */
    public static String getAesKey(CustomerDataBus bus) {
        // Example: orderId 42 with timeStamp 7 gives "42|7".
        return bus.orderId + "|" + bus.timeStamp;
    }
}
