package com.netease.epay.sdk.base.network;

/**
 * The server's answer: retcode "000000" is success, retdesc its text, result the data (its JSON
 * text; for an AbsNetCallback, what its onBodyJson made of it).
 */
public class NewBaseResponse {
    public String retcode;
    public String retdesc;
    /**
     * Starts as the JSON text or null. deliver may replace it with the parsed object, so its type
     * depends on the callback.
     */
    public Object result;

    public NewBaseResponse(String retcode, String retdesc, Object result) {
        this.retcode = retcode;
        this.retdesc = retdesc;
        this.result = result;
    }

    public boolean isSuccess() {
        // Null, or any other code (including the SDK's EP codes), is a failure.
        return "000000".equals(retcode);
    }
}
