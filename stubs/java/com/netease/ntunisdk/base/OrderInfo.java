// Stand-in for the game-SDK framework (host of the plug-ins): an order, handed through as it is.
package com.netease.ntunisdk.base;

public class OrderInfo {
    private final String productId;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    // The order's SDK id, price, name and description, as the video-link analytics reads them.
    private String sdkOrderId;
    private float productPrice;
    private String productName;
    private String orderDesc;

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }
}
