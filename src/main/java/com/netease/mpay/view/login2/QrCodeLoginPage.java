package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;

import com.netease.mpay.intent.QrCodeLoginIntent;

/**
 * The QR-code login page of the login screen: it opens the QR-code login screen, which is its
 * content (its root view is a placeholder that the layout does not show).
 */
public class QrCodeLoginPage extends BaseLoginPage<Object, QrCodeLoginPage.QrCodeLoginView> {
    public interface QrCodeLoginView extends PageView {
        void onFallback();

        void refreshQrCode();

        boolean isQrCodeVisible();

        void showOptionDialog(QrCodeLoginIntent.Mode mode);
    }

    public QrCodeLoginPage(Activity activity, Object data, QrCodeLoginView view) {
        // A new, unattached view serves as root, since no layout element belongs to this page.
        super(activity, new View(activity), data, view);
    }

    @Override
    void bindView() {
        // Binding opens the option dialog in login mode at once instead of filling a layout.
        viewInterface.showOptionDialog(QrCodeLoginIntent.Mode.LOGIN);
    }
}
