package com.netease.mpay.view.form;

/** A form with a code sent by SMS. */
public class VerifyCodeForm {
    /** The form's side of sending the code. */
    public interface Callback {
        void onCodeSent();

        void onSendFailed();
    }
}
