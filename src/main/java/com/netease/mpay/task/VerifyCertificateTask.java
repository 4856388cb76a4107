package com.netease.mpay.task;

import android.app.Activity;


import org.json.JSONObject;

import java.util.Arrays;

/**
 * Sends a certificate's holder name and number (with the mobile, and the verification and valid
 * time where given) for the account; the server answers whether the person is an adult.
 */
public class VerifyCertificateTask extends ServerPost<Boolean> {
    private String verification;
    private String validTime;

    public VerifyCertificateTask(Activity activity, String gameId, String uid, String accountId, String token,
                                 String certificateName, String mobileNumber, String certificateId, Callback cb) {
        super(activity, gameId, VerifyRealnameTask.callbackOf(cb), "/api/users/realname/certificate", "uid", uid,
                "account_id", accountId, "token", token, "realname", certificateName, "mobile", mobileNumber,
                "certificate_id", certificateId);
    }

    public VerifyCertificateTask setVerification(String verification) {
        this.verification = verification;
        return this;
    }

    public VerifyCertificateTask setValidTime(String validTime) {
        this.validTime = validTime;
        return this;
    }

    @Override
    protected String[] pairs() {
        String[] pairs = Arrays.copyOf(super.pairs(), super.pairs().length + 4);
        System.arraycopy(new String[]{"verification", verification, "valid_time", validTime}, 0, pairs, pairs.length - 4, 4);
        return pairs;
    }

    @Override
    protected Boolean read(JSONObject answer) {
        return answer.optBoolean("adult");
    }

    /** The same verdict as a name and ID's. */
    public interface Callback extends VerifyRealnameTask.Callback {
    }
}
