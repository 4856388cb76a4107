package com.netease.mobile.link;

/**
 * 页面主机接口，定义页面与容器之间的回调契约。
 */
public interface PageHost {

    void back();

    void close();

    /**
     * showError takes a string resource id, while showMessage takes ready-made text.
     */
    void showError(int msgResId);

    void showMessage(String text);
}
