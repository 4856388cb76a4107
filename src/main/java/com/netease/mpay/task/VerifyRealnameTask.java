package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;

import org.json.JSONObject;

/**
 * Sends the user's name and ID number for the account; the server checks them and answers
 * whether the person is an adult.
 */
public class VerifyRealnameTask extends ServerPost<Boolean> {

    /**
     * The arguments after the path are name, value pairs in turn; a new field must come as a pair
     * or every later name shifts onto a value.
     */
    public VerifyRealnameTask(Activity activity, String gameId, String uid, String accountId, String token,
                              String idCardNum, String verification, String name, final Callback cb) {
        super(activity, gameId, callbackOf(cb), "/api/users/realname/verify", "uid", uid, "account_id", accountId,
                "token", token, "id_card", idCardNum, "verification", verification, "realname", name);
    }

    /**
     * Turns the request's boxed Boolean into the task's plain boolean; unboxing throws if
     * onSuccess is ever handed null.
     */
    static RequestCallback<Boolean> callbackOf(final Callback cb) {
        return new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean adult) {
                cb.onSuccess(adult);
            }

            @Override
            public void onFailure(LoginError error, String message) {
                cb.onFailure(error, message);
            }
        };
    }

    @Override
    protected Boolean read(JSONObject answer) {
        // optBoolean answers false when "adult" is missing or not a boolean, so such a reply
        // counts as not adult rather than failing.
        return answer.optBoolean("adult");
    }

    /** The server's verdict: accepted (adult or not), or refused with its message. */
    public interface Callback {
        void onSuccess(boolean adult);

        void onFailure(RequestCallback.LoginError error, String message);
    }
}
