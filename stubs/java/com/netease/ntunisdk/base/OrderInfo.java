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
}
