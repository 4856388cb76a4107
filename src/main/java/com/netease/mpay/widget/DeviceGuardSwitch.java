package com.netease.mpay.widget;

/**
 * Whether the device guard checks logins; its SDK is not part of this build, so it is off.
 */
public class DeviceGuardSwitch {
    public static boolean isOn() {
        // Constant, so callers' guard branches never run.
        return false;
    }
}
