package com.netease.mpay.view.ui.login;

import com.netease.mpay.view.form.VerifyCodeForm;

/** The screen's side of a code check: send the code, check the typed one. */
public interface VerifyCodeListener {
    /**
     * The sender reports the send's outcome through the form's callback.
     */
    void onSendCode(VerifyCodeForm.Callback formCallback);

    void onSubmit(String code);
}
