package com.netease.mobile.link;

/** Sends an SMS code (send_sms) to a phone for a scene; the result holds the server's message. */
public final class SendSmsTask extends BaseRequest<TokenResult> {
    public SendSmsTask(LoginInfo.SessionInfo session, String scene, String mobileNum, int sendType, int useType,
                           ResultCallback<TokenResult> callback) {
        // All arguments go unchanged into the request; the phone is not checked here.
        super(new SendSmsRequest(session, scene, mobileNum, sendType, useType), callback);
    }
}
