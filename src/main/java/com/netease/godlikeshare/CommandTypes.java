/*
 * Integer codes for the two command kinds: share and QR code.
 */
package com.netease.godlikeshare;

public class CommandTypes {
    public static final int SHARE_TYPE = 1;
    public static final int QRCODE_TYPE = 2;

}
