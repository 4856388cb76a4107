package com.netease.epay.sdk.base.network;

/** The server's answer: retcode "000000" is success, retdesc its text, result the data (JSON). */
public class NewBaseResponse {
    public String retcode;
    public String retdesc;
    public String result;

    public NewBaseResponse(String retcode, String retdesc, String result) {
        this.retcode = retcode;
        this.retdesc = retdesc;
        this.result = result;
    }

    public boolean isSuccess() {
        return "000000".equals(retcode);
    }
}
