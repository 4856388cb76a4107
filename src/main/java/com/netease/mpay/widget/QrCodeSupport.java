package com.netease.mpay.widget;

/**
 * Whether QR codes can be drawn here: ZXing is on the class path.
 */
public class QrCodeSupport {
    public static boolean isSupported() {
        try {
            // Checked by name, so ZXing is not needed at compile time; the lookup runs on every
            // call.
            Class.forName("com.google.zxing.qrcode.QRCodeWriter");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
