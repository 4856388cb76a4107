package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.server.ServerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The login config the server gives a game (the login role that ChannelListResp's callers read):
 * the login channels in their groups, the layout style, the notice and the security check. The
 * last one is kept per game on the device; load gives it (an empty config before the first).
 */
public class LoginConfigResp extends BaseResp2 {
    public final ArrayList<ArrayList<ChannelInfo>> groups = new ArrayList<>();
    public final ArrayList<String> groupNames = new ArrayList<>();
    public int layoutStyle;
    public String notice;
    public ServerConfig.Mode serverMode = ServerConfig.Mode.NORMAL;
    public boolean requireSecurityCheck;
    public int loginPageMode;
    public boolean logoutOnSwitch;
    /** One-pass: the carrier business id of the game (none: no one-pass), the option shown, the hint check. */
    public String onePassBusinessId;
    public int onePassOption;
    public boolean checkMobileHint;

    public static LoginConfigResp parse(JSONObject json) {
        LoginConfigResp config = new LoginConfigResp();
        JSONArray groups = json.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            ArrayList<ChannelInfo> channels = new ArrayList<>();
            JSONArray list = group.optJSONArray("channels");
            for (int j = 0; list != null && j < list.length(); j++) {
                channels.add(ChannelInfo.parse(list.optJSONObject(j)));
            }
            config.groups.add(channels);
            config.groupNames.add(group.optString("name", null));
        }
        config.layoutStyle = json.optInt("layout_style");
        config.notice = json.optString("notice", null);
        config.requireSecurityCheck = json.optBoolean("require_security_check");
        config.loginPageMode = json.optInt("login_page_mode");
        config.logoutOnSwitch = json.optBoolean("logout_on_switch");
        config.onePassBusinessId = json.optString("one_pass_business_id", null);
        config.onePassOption = json.optInt("one_pass_option");
        config.checkMobileHint = json.optBoolean("check_mobile_hint");
        return config;
    }

    /** The game's config last kept on this device. */
    public static LoginConfigResp load(Context context, String gameId) {
        String text = context.getSharedPreferences("mpay_" + gameId, Context.MODE_PRIVATE).getString("login_config", null);
        try {
            return text == null ? new LoginConfigResp() : parse(new JSONObject(text));
        } catch (JSONException e) {
            Logger.logException(e);
            return new LoginConfigResp();
        }
    }

    public static void save(Context context, String gameId, JSONObject json) {
        context.getSharedPreferences("mpay_" + gameId, Context.MODE_PRIVATE).edit().putString("login_config", json.toString()).apply();
    }

    /** The groups and settings are copied; the channels are shared. */
    public LoginConfigResp copy() {
        LoginConfigResp copy = new LoginConfigResp();
        for (ArrayList<ChannelInfo> group : groups) {
            copy.groups.add(new ArrayList<>(group));
        }
        copy.groupNames.addAll(groupNames);
        copy.layoutStyle = layoutStyle;
        copy.notice = notice;
        copy.serverMode = serverMode;
        copy.requireSecurityCheck = requireSecurityCheck;
        copy.loginPageMode = loginPageMode;
        copy.logoutOnSwitch = logoutOnSwitch;
        return copy;
    }

    /** Only the channels of the given types stay. */
    public void keepChannels(int[] types) {
        for (ArrayList<ChannelInfo> group : groups) {
            for (int i = group.size() - 1; i >= 0; i--) {
                boolean keep = false;
                for (int type : types) {
                    keep |= group.get(i).type == type;
                }
                if (!keep) {
                    group.remove(i);
                }
            }
        }
    }

    /** The screen's layout: the groups of channels that can be used, empty groups left out. */
    public ChannelInfo.ChannelData getLayout(Context context) {
        ChannelInfo.ChannelData data = new ChannelInfo.ChannelData(false);
        for (int i = 0; i < groups.size(); i++) {
            ChannelInfo.ChannelGroup group = new ChannelInfo.ChannelGroup();
            group.name = groupNames.get(i);
            for (ChannelInfo channel : groups.get(i)) {
                if (channel.isAvailable(context)) {
                    group.channels.add(channel);
                }
            }
            if (!group.channels.isEmpty()) {
                data.groups.add(group);
            }
        }
        // the QR-code login page comes first when the first channel is an available QR code (17)
        ArrayList<ChannelInfo> first = groups.isEmpty() ? new ArrayList<ChannelInfo>() : groups.get(0);
        return data.resolve(!first.isEmpty() && first.get(0).type == 17 && first.get(0).isAvailable(context));
    }

    /** The channel of the type; a type the config lacks is a disabled channel. */
    public ChannelInfo getChannel(int type) {
        for (ArrayList<ChannelInfo> group : groups) {
            for (ChannelInfo channel : group) {
                if (channel.type == type) {
                    return channel;
                }
            }
        }
        ChannelInfo none = new ChannelInfo(type);
        none.enabled = false;
        return none;
    }

    public boolean isChannelEnabled(Context context, int type) {
        return getChannel(type).isAvailable(context);
    }

    /** The channels after the first group. */
    public ArrayList<ChannelInfo> getExtraChannels() {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        for (int i = 1; i < groups.size(); i++) {
            list.addAll(groups.get(i));
        }
        return list;
    }

    /** The group at the index; past the last, an empty one. */
    public ChannelInfo.ChannelGroup getGroup(int index) {
        ChannelInfo.ChannelGroup group = new ChannelInfo.ChannelGroup();
        if (index < groups.size()) {
            group.setChannels(groups.get(index));
            group.name = groupNames.get(index);
        }
        return group;
    }
}
