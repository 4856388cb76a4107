/*
 * Fetches the link configuration for the session's current mobile. On success it copies the
 * reply's guideSwitchText, when present, into the session's currentMobile field. Reply data is
 * read only after success is checked, so a failed reply with no data passes through untouched.
 */
package com.netease.mobile.link;

public final class ConfigQueryRequest extends BaseRequest<ConfigResponse> {
    @Override
    public final ResponseWrapper<ConfigResponse> execute() {
        return super.execute();
    }

    @Override
    public final ResponseWrapper<ConfigResponse> processResponse(ResponseWrapper<ConfigResponse> result) {
        ConfigResponse data = result.data;
        if (result.success && data.guideSwitchText != null) {
            MobileLinkSession.getInstance().currentMobile = data.guideSwitchText;
        }
        return result;
    }

    public ConfigQueryRequest(ResultCallback<ConfigResponse> callback) {
        super(new ConfigRequest(MobileLinkSession.getInstance().getCurrentMobile()), callback);
    }
}
