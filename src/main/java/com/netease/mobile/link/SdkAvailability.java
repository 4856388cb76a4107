/*
 * Records once, at class load, whether the SdkBase class can be loaded; failures are logged
 * through Logger.
 */
package com.netease.mobile.link;

public final class SdkAvailability {
    public static final boolean AVAILABLE;

    static {
        boolean available;
        try {
            Class.forName("com.netease.ntunisdk.base.SdkBase");
            available = true;
        } catch (final Exception e) {
            Logger.logThrowable(e);
            available = false;
        } catch (final Throwable throwable) {
            Logger.logThrowable(throwable);
            available = false;
        }
        AVAILABLE = available;
    }
}
