/*
 * Queries the bind status for a game. On success it copies each returned field into the session's
 * shared LoginInfo, which other requests and pages read for the mobile, history mobile and session
 * details. A failed reply leaves the stored values as they were.
 */
package com.netease.mobile.link;

public final class QueryBindStatusTask extends BaseRequest<QueryResult> {

    public QueryBindStatusTask(LoginInfo.SessionInfo settings, String gameId, ResultCallback<QueryResult> callback) {
        super(new QueryBindStatusRequest(settings, gameId), callback);
    }

    @Override
    public final ResponseWrapper<QueryResult> execute() {
        return super.execute();
    }

    @Override
    public final ResponseWrapper<QueryResult> processResponse(ResponseWrapper<QueryResult> result) {
        if (result.success) {
            LoginInfo config = MobileLinkSession.getInstance().loginInfo;
            QueryResult data = result.data;
            config.loginType = data.loginType;
            config.linkMobile = data.mobile;
            config.historyMobile = data.historyMobile;
            config.token = data.token;
            config.bindStatus = data.bindStatus;
            config.roleStatus = data.roleStatus;
            config.userType = data.userType;
            // needReverify arrives as an int, and only 1 counts as true.
            config.needReverify = data.needReverify == 1;
        }
        return result;
    }
}
