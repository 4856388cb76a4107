package com.netease.mpay.server.response;

import android.os.Bundle;

import com.netease.payconfirm.PayQrCodeInfo;

import org.json.JSONObject;

/**
 * A scanned code as the server (or the pay-confirm service) describes it: a login or a pay code,
 * its uuid, the user's token it is served with, and a pay code's order.
 */
public class QrCodeInfo extends BaseResp2 {
    public enum Type {
        QRCODE_LOGIN,
        QRCODE_PAY
    }

    public Type type;
    public String uuid;
    public String token;
    public String qrCode;
    public String orderId;
    public String productName;
    public String price;

    /** The server's answer of a scan: "qrcode" {uuid, type 1 login, 2 pay} and a pay code's "order". */
    public static QrCodeInfo parse(JSONObject json) {
        QrCodeInfo info = new QrCodeInfo();
        JSONObject qrcode = json.optJSONObject("qrcode");
        if (qrcode != null) {
            info.uuid = qrcode.optString("uuid");
            int type = qrcode.optInt("type");
            // Any other type, or a missing one (optInt gives 0), leaves type null.
            info.type = type == 1 ? Type.QRCODE_LOGIN : type == 2 ? Type.QRCODE_PAY : null;
        }
        JSONObject order = json.optJSONObject("order");
        if (order != null) {
            info.orderId = order.optString("order_id");
            info.productName = order.optString("product");
            info.price = order.optString("price");
        }
        return info;
    }

    /** A pay code that the pay-confirm service read. */
    public static QrCodeInfo from(PayQrCodeInfo payInfo) {
        QrCodeInfo info = new QrCodeInfo();
        // A code from the pay-confirm service has no uuid or token; they stay null.
        info.type = Type.QRCODE_PAY;
        info.qrCode = payInfo.qrCode;
        info.orderId = payInfo.orderId;
        info.productName = payInfo.productName;
        info.price = payInfo.price;
        return info;
    }

    public void write(Bundle b) {
        // The type travels as its enum name, so renaming a constant breaks reading Bundles written
        // before, because valueOf throws on unknown names.
        b.putString("qr_type", type == null ? null : type.name());
        b.putString("qr_uuid", uuid);
        b.putString("qr_token", token);
        b.putString("qr_code", qrCode);
        b.putString("qr_order_id", orderId);
        b.putString("qr_product", productName);
        b.putString("qr_price", price);
    }

    public static QrCodeInfo read(Bundle b) {
        // Keys missing from the Bundle leave their fields null.
        QrCodeInfo info = new QrCodeInfo();
        String type = b.getString("qr_type");
        info.type = type == null ? null : Type.valueOf(type);
        info.uuid = b.getString("qr_uuid");
        info.token = b.getString("qr_token");
        info.qrCode = b.getString("qr_code");
        info.orderId = b.getString("qr_order_id");
        info.productName = b.getString("qr_product");
        info.price = b.getString("qr_price");
        return info;
    }
}
