// Stand-in for the maker's pay-confirm SDK (outside, not served): a pay code and its order.
package com.netease.payconfirm;

public class PayQrCodeInfo {
    public final String qrCode;
    public final String orderId;
    public final String productName;
    public final String price;

    public PayQrCodeInfo(String qrCode, String orderId, String productName, String price) {
        this.qrCode = qrCode;
        this.orderId = orderId;
        this.productName = productName;
        this.price = price;
    }

    @Override
    public String toString() {
        return "{order " + orderId + ", " + productName + ", " + price + "}";
    }
}
