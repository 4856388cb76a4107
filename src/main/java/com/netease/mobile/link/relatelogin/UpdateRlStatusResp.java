package com.netease.mobile.link.relatelogin;

/** The answer to a change of the related-login status. */
public final class UpdateRlStatusResp {
    /**
     * The server's status code, kept as sent.
     */
    public final int status;

    public UpdateRlStatusResp(int status) {
        this.status = status;
    }
}
