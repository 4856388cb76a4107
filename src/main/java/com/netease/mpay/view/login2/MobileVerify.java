package com.netease.mpay.view.login2;

/** The data and the screen's side of the page that checks a code sent to a mobile. */
public class MobileVerify {
    public static class VerifyParams {
        public final int channel;
        public final String mobile;
        public final boolean editable;
        /**
         * When true, the code is sent as soon as the page first binds.
         */
        public final boolean sendAtOnce;

        public VerifyParams(int channel, String mobile, boolean editable, boolean sendAtOnce) {
            this.channel = channel;
            this.mobile = mobile;
            this.editable = editable;
            this.sendAtOnce = sendAtOnce;
        }
    }

    public interface VerifyView extends PageView {
        void onVerified(VerifyInfo.VerifyCode ret);

        void onAccountIdSelected(String accountId);

        /**
         * Called with 60, 59, ... 0, once a second.
         */
        void onCountdownTick(int seconds);
    }
}
