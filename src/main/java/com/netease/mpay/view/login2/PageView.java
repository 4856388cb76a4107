package com.netease.mpay.view.login2;

/**
 * What every login page asks of the screen: to show an error, or a message it was opened with.
 */
public interface PageView {
    void showError(String message);

    /**
     * Pages with no separate way to show a message show it as an error.
     */
    default void showMessage(String message) {
        showError(message);
    }
}
