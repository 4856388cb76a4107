/*
 * Fetches the game's login configuration from the server and turns its JSON into a
 * ChannelListResp. performRequest sends the session's device_id. parse stores the raw JSON in the
 * ChannelListStore cache and through AccountDataManager.saveConfig, then converts it with read.
 * read is static and takes any JSONObject, so it can convert config JSON without a request.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.ChannelListStore;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Asks the server for the game's login config (ChannelListResp: primary and secondary channels,
 * hidden types, the list's mode, channel details, layout style, notice) and keeps it on the device
 * (ChannelListStore), where the login screens load it; its one-pass and real-name settings go to the game's
 * settings (SdkConfig).
 */
public class LoginConfigRequest extends AsyncRequest {
    public LoginConfigRequest(Activity activity, String gameId, RequestCallback<ChannelListResp> callback) {
        super(activity, gameId, gameId, callback);
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        return new ServerClient<ChannelListResp>(activity, productId, sdkConfig).execute(
                new ServerClient.Request<ChannelListResp>(0, "/api/games/login_config") {
                    @Override
                    public ArrayList<NetParam> getParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
                        return params;
                    }

                    @Override
                    protected ChannelListResp parse(Context context, JSONObject data) {
                        // Both stores get the raw data before read runs, so the JSON is already
                        // saved even if read later throws.
                        ChannelListStore.getInstance().put(context, gameId, data);
                        new AccountDataManager(context, gameId).saveConfig(data);
                        return read(data);
                    }
                });
    }

    /** The config's JSON as ChannelListResp reads it. */
    public static ChannelListResp read(JSONObject json) {
        ChannelListResp config = new ChannelListResp();
        // Missing keys fall back to defaults: pay_mode to 1 and sort_by_frequency to true. Later,
        // layout_style falls back to 0 and require_security_check to false. notice stays null
        // rather than becoming an empty string.
        config.payMode = json.optInt("pay_mode", 1);
        config.sortByFrequency = json.optBoolean("sort_by_frequency", true);
        readChannels(json.optJSONArray("primary"), config.primaryChannels);
        readChannels(json.optJSONArray("secondary"), config.secondaryChannels);
        JSONArray hidden = json.optJSONArray("hidden");
        // The null check is in the loop condition, so an absent array adds nothing. A non-numeric
        // entry becomes 0 through optInt.
        for (int i = 0; hidden != null && i < hidden.length(); i++) {
            config.hiddenChannelIds.add(hidden.optInt(i));
        }
        JSONObject details = json.optJSONObject("details");
        // Each key of details is a channel type written as decimal text; for example, "7" becomes
        // ChannelDetail(7). A non-numeric key makes Integer.parseInt throw NumberFormatException.
        // A key whose value is not an object makes optJSONObject return null, so the next call
        // throws.
        for (Iterator<String> types = details != null ? details.keys() : null; types != null && types.hasNext(); ) {
            String type = types.next();
            ChannelDetail detail = new ChannelDetail(Integer.parseInt(type));
            readChannels(details.optJSONObject(type).optJSONArray("channels"), detail.channels);
            config.channelDetails.put(detail.type, detail);
        }
        JSONArray names = json.optJSONArray("group_names");
        for (int i = 0; names != null && i < names.length(); i++) {
            config.groupNames.add(names.optString(i));
        }
        config.layoutStyle = json.optInt("layout_style");
        config.notice = json.optString("notice", null);
        config.requireSecurityCheck = json.optBoolean("require_security_check");
        return config;
    }

    /**
     * Appends to the given list rather than replacing its contents, and a null array adds nothing.
     * Each element goes to ChannelInfo.parse, even when optJSONObject returns null for a
     * non-object entry.
     */
    private static void readChannels(JSONArray array, ArrayList<ChannelInfo> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(ChannelInfo.parse(array.optJSONObject(i)));
        }
    }
}
