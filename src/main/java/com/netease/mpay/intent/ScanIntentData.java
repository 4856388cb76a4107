package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.ServerAddress;
import com.netease.mpay.User;

/**
 * What the scan flow (ScanCodeFlowActivity) is opened with: the game, the user's token, what was
 * scanned, the game's options and its callbacks (kept in memory, see IntentData).
 */
public class ScanIntentData extends IntentData {
    private final CommonData common;
    private final String token;
    /**
     * Null when the scanned text was neither kind, or when the bundle had no known "target".
     */
    private final ScanTarget target;
    public final String loginData;
    public final Options options;
    public final FinishCallback finishCallback;
    public final AuthenticationCallback authCallback;

    public ScanIntentData(CommonData common, String token, ScanTarget target, String loginData,
                          Options options, FinishCallback finishCallback, AuthenticationCallback authCallback) {
        this.common = common;
        this.token = token;
        this.target = target;
        this.loginData = loginData;
        this.options = options;
        this.finishCallback = finishCallback;
        this.authCallback = authCallback;
    }

    public ScanIntentData(Intent intent) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        token = b.getString("token");
        // Yields null when the "target" key is missing or unknown.
        target = ScanTarget.read(b);
        loginData = b.getString("login_data");
        // The objects are found again by the ids toBundle stored. A missing key reads as id 0.
        options = (Options) find(b.getInt("options"));
        finishCallback = (FinishCallback) find(b.getInt("finish_callback"));
        authCallback = (AuthenticationCallback) find(b.getInt("auth_callback"));
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = common.toBundle();
        b.putString("token", token);
        b.putString("login_data", loginData);
        // No target means no "target" key is written, so reading back gives null again.
        if (target != null) {
            target.write(b);
        }
        // Only ids enter the bundle; the options and callbacks themselves are not written into it.
        b.putInt("options", keep(options));
        b.putInt("finish_callback", keep(finishCallback));
        b.putInt("auth_callback", keep(authCallback));
        return b;
    }

    public String getGameId() {
        return common.gameId;
    }

    public Bundle getExtras() {
        return common.extras;
    }

    public String getToken() {
        return token;
    }

    public ScanTarget getTarget() {
        return target;
    }

    /**
     * What a scanned text is: a code of the server's (its scan address, ServerAddress.isQrScanUrl),
     * a pay code of the pay-confirm service (the mpay QR JSON, isMpayQrCodeJson), or, for any other
     * text, nothing (null: the flow refuses it).
     */
    public static ScanTarget targetOf(String text) {
        // The login URL is tested first, so a text matching both tests becomes a
        // QrCodeLoginTarget.
        if (ServerAddress.isQrScanUrl(text)) {
            // The tests see the raw text, but only the trimmed text is stored, so padding around a
            // code does not reach the server.
            return new QrCodeLoginTarget(text.trim());
        }
        if (ServerAddress.isMpayQrCodeJson(text)) {
            return new QrCodeTarget(text.trim());
        }
        // Any other text, and a text neither test accepts, gives null.
        return null;
    }

    /** What the user scanned. */
    public abstract static class ScanTarget {
        abstract void write(Bundle b);

        /**
         * This must mirror each write(). Both code kinds store under "qrcode", so only the
         * "target" tag tells them apart.
         */
        static ScanTarget read(Bundle b) {
            String type = b.getString("target");
            if ("order".equals(type)) {
                return new OrderTarget(b.getString("uid"), b.getString("order_id"));
            } else if ("qrcode_login".equals(type)) {
                return new QrCodeLoginTarget(b.getString("qrcode"));
            } else if ("qrcode".equals(type)) {
                return new QrCodeTarget(b.getString("qrcode"));
            }
            return null;
        }
    }

    /** An order of the game's to pay for the user. */
    public static class OrderTarget extends ScanTarget {
        public final String uid;
        public final String orderId;

        public OrderTarget(String uid, String orderId) {
            this.uid = uid;
            this.orderId = orderId;
        }

        @Override
        void write(Bundle b) {
            // "uid" and "order_id" share the bundle with the game's keys and with "token" and
            // "login_data".
            b.putString("target", "order");
            b.putString("uid", uid);
            b.putString("order_id", orderId);
        }
    }

    /** A code of the server's (a login or a pay code: the server says which). */
    public static class QrCodeLoginTarget extends ScanTarget {
        public final String qrCode;

        public QrCodeLoginTarget(String qrCode) {
            this.qrCode = qrCode;
        }

        @Override
        void write(Bundle b) {
            b.putString("target", "qrcode_login");
            b.putString("qrcode", qrCode);
        }
    }

    /** A pay code of the pay-confirm service. */
    public static class QrCodeTarget extends ScanTarget {
        public final String qrCode;

        public QrCodeTarget(String qrCode) {
            this.qrCode = qrCode;
        }

        @Override
        void write(Bundle b) {
            b.putString("target", "qrcode");
            b.putString("qrcode", qrCode);
        }
    }

    /**
     * The game's options of a scan: whether a login code and a pay code may be served, and the
     * game's callback with what of it the game handles (a login, an order to pay).
     */
    public static class Options {
        /**
         * Whether the code kind may be served at all. This is apart from whether the game handles
         * it itself through the callback.
         */
        private final boolean allowLogin;
        private final boolean allowPay;
        private final InnerOptionsCallback callback;
        private final boolean loginCallback;
        private final boolean payCallback;

        public Options(boolean allowLogin, boolean allowPay, InnerOptionsCallback callback,
                       boolean loginCallback, boolean payCallback) {
            this.allowLogin = allowLogin;
            this.allowPay = allowPay;
            this.callback = callback;
            this.loginCallback = loginCallback;
            this.payCallback = payCallback;
        }

        public boolean isAllowLogin() {
            return allowLogin;
        }

        public boolean isAllowPay() {
            return allowPay;
        }

        public boolean hasLoginCallback() {
            // The flag alone is not enough: without a callback there is nothing to call, so this
            // returns false.
            return callback != null && loginCallback;
        }

        public boolean hasPayCallback() {
            // As hasLoginCallback, for an order to pay.
            return callback != null && payCallback;
        }

        public InnerOptionsCallback getInnerOptionsCallback() {
            return callback;
        }
    }

    /** The game's answers of a scan: the user that logged in, the order it should pay. */
    public interface InnerOptionsCallback {
        void onLoginSuccess(User user);

        void onFetchOrder(String productId, String orderId, String extra);
    }
}
