// Stand-in for the video app's open SDK (outside SDK, not served): the mini program that a share links.
package com.bytedance.sdk.open.aweme.base;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroAppInfo {
    private String appTitle;
    private String description;
    private String appId;
    private String appUrl;

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String toJson() throws JSONException {
        return new JSONObject().putOpt("appId", appId).putOpt("appTitle", appTitle)
                .putOpt("description", description).putOpt("appUrl", appUrl).toString();
    }
}
