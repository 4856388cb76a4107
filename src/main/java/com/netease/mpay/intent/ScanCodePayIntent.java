package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.QrCodeInfo;
import com.netease.mpay.server.response.UserInfoResp;

/**
 * What the screen that pays a scanned order (ScanCodePayActivity) is opened with: the game and
 * either a game's order for a user (PayOrderData) or a scanned pay code (PayQrData).
 */
public class ScanCodePayIntent extends IntentData {
    public final CommonData common;
    public final PayOrderData orderData;
    public final PayQrData qrData;

    /**
     * Each constructor sets exactly one of orderData and qrData and leaves the other null. The
     * screen relies on that to tell the two cases apart.
     */
    public ScanCodePayIntent(CommonData common, PayOrderData orderData) {
        this.common = common;
        this.orderData = orderData;
        this.qrData = null;
    }

    public ScanCodePayIntent(CommonData common, PayQrData qrData) {
        this.common = common;
        this.orderData = null;
        this.qrData = qrData;
    }

    public ScanCodePayIntent(Intent intent) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        // The order is rebuilt only when "order_user" is present; "uid" is read along with it.
        orderData = b.containsKey("order_user") ? new PayOrderData(b.getString("uid"),
                (UserInfoResp) b.getSerializable("order_user")) : null;
        // The code is rebuilt only when the bundle holds "qr_type". A code written without that
        // key comes back null.
        qrData = b.containsKey("qr_type") ? new PayQrData(QrCodeInfo.read(b)) : null;
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = common.toBundle();
        // Only the part that is set gets written, so reading back gives the same one case.
        if (orderData != null) {
            b.putString("uid", orderData.uid);
            b.putSerializable("order_user", orderData.userInfo);
        }
        if (qrData != null) {
            qrData.info.write(b);
        }
        return b;
    }

    /** A game's order for a user. */
    public static class PayOrderData {
        public final String uid;
        public final UserInfoResp userInfo;

        public PayOrderData(String uid, UserInfoResp userInfo) {
            this.uid = uid;
            this.userInfo = userInfo;
        }
    }

    /** A scanned pay code with its order. */
    public static class PayQrData {
        public final QrCodeInfo info;

        public PayQrData(QrCodeInfo info) {
            this.info = info;
        }
    }
}
