// Stand-in for the video app's open SDK (outside SDK, not served): the client key that the app knows this game by.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
