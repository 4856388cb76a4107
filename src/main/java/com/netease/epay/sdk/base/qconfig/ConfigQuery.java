package com.netease.epay.sdk.base.qconfig;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * The SDK's remote configs, by key: fetched from the pay server (query_config.htm) at the SDK's
 * start; a key the server doesn't give leaves its config at its defaults.
 */
public class ConfigQuery {
    private static final ConfigQuery INSTANCE = new ConfigQuery();
    /**
     * Starts empty, so a query made before or without a load gets defaults instead of failing.
     */
    private JSONObject configs = new JSONObject();

    public static ConfigQuery getInstance() {
        return INSTANCE;
    }

    /** Fetches the configs, then runs done (also when the fetch fails). */
    public void load(final Runnable done) {
        // No activity and no loading, since this runs at start without a screen; both outcomes
        // arrive on the main thread.
        HttpClient.startRequest("query_config.htm", new JSONObject(), false, null, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject result) {
                // A success without a result object counts as having no configs.
                configs = result == null ? new JSONObject() : result;
                // configs is set first, so done already sees the new values.
                done.run();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                LogUtil.d("config query failed: " + response.retcode);
                // A failed fetch still runs done and keeps the previous configs.
                done.run();
                // Returning true marks the failure as handled, so onUnhandledFail is never
                // reached.
                return true;
            }
        });
    }

    public void queryCfg(String key, IConfigFromJson config) {
        // Only an object value counts; any other value under the key is ignored.
        JSONObject json = configs.optJSONObject(key);
        if (json != null) {
            config.json(json);
        }
    }
}
