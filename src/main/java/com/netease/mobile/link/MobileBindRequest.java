/*
 * TokenResult request whose body comes from an UpdateBoundGamesRequest. The second constructor
 * builds that body from the session, update ticket, scene and history mobile, then delegates to
 * the first. fetch returns the BaseRequest result unchanged.
 */
package com.netease.mobile.link;

public final class MobileBindRequest extends BaseRequest<TokenResult> {
    public MobileBindRequest(final UpdateBoundGamesRequest updateRequest, final ResultCallback<TokenResult> callback) {
        super(updateRequest, callback);
    }

    public MobileBindRequest(final LoginInfo.SessionInfo appConfig, final String updateTicket, final String scene,
        final String historyMobile, final ResultCallback<TokenResult> callback) {
        this(new UpdateBoundGamesRequest(appConfig, updateTicket, scene).historyMobile(historyMobile), callback);
    }

    @Override
    public final ResponseWrapper<TokenResult> fetch() {
        ResponseWrapper<TokenResult> rsp = super.fetch();
        return rsp;
    }
}
