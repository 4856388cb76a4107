package com.netease.mobile.link;

/**
 * 页面主机接口，定义页面与容器之间的回调契约。
 */
public interface PageHost {

    void back();

    void close();

    /**
     * showError takes an error code (102 init, 103 network, 106 unknown), while showMessage takes
     * ready-made text.
     */
    void showError(int code);

    void showMessage(String text);

    void finish();

    void onSkip();
}
