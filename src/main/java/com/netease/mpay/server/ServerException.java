/*
 * Describes a server-side refusal as an exception carrying a numeric code, its own message, and
 * optionally the raw JSON reply and an untyped extra value; the setters return the same instance
 * so they can be chained after construction. The nested classes are plain holders for details a
 * refusal may carry, and two of them parse the channel_migrate_info object from a reply. Both
 * parsers return null rather than throw when that object is absent or lacks a ticket.
 */
package com.netease.mpay.server;

import android.text.TextUtils;

import com.netease.mpay.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerException extends Exception {
    /**
     * The message is kept in this field and not passed to Exception, so callers read it through
     * getErrorMessage rather than getMessage.
     */
    protected int code;
    protected String message;
    protected Object extra;

    protected JSONObject json;

    public ServerException(int code, String message) {
        this.code = code;
        this.message = message;
        this.json = null;
        this.extra = null;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }

    public ServerException setJson(JSONObject json) {
        this.json = json;
        return this;
    }

    public Object getExtra() {
        return extra;
    }

    public int getExtraIntOrDefault(int def) {
        // Only an Integer extra is returned; a String such as "5", or no extra at all, gives def.
        return extra != null && extra instanceof Integer ? (Integer) extra : def;
    }

    public String getExtraString() {
        return extra != null && extra instanceof String ? (String) extra : null;
    }

    public ServerException setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public static final class UnknownErrorException extends ServerException {

        public UnknownErrorException() {
            // Code -1 with an empty message; withMessage can fill in the text afterwards and
            // returns the same instance for chaining.
            super(-1, "");
        }
        
        public UnknownErrorException withMessage(String message) {
            this.message = message;
            return this;
        }
    }

    public static final class FixedCodeException extends ServerException{

        public FixedCodeException(String message) {
            super(ServerCode.FIXED, message);
        }
    }

    public static class AccountDetail {
        public String userId;
        public String ticket;
        public boolean verified;
        public String displayName;
        public String accessToken;

        /**
         * The parameter order differs from the field order: the access token comes second and the
         * ticket third.
         */
        public AccountDetail(String userId, String accessToken, String ticket, boolean verified, String displayName) {
            this.userId = userId;
            this.accessToken = accessToken;
            this.ticket = ticket;
            this.verified = verified;
            this.displayName = displayName;
        }
    }

    /** The account a refused request was about (e.g. one whose SMS could not be sent). */
    public static class AccountInfo {
        public String accessToken;
        public String displayName;

        public AccountInfo(String accessToken, String displayName) {
            this.accessToken = accessToken;
            this.displayName = displayName;
        }
    }

    /** What the server said in detail about a refusal, beside its message. */
    public static class ErrorDetail {
        public String title;
        public String content;

        public ErrorDetail(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public static class StringPair
    {
        public String first;
        public String second;

        public StringPair(String first, String second)
        {
            this.first = first;
            this.second = second;
        }
    }

    public static class MigrateAccountInfo {
        public String ticket;
        public String extAccessToken;
        public String openId;
        public boolean channelAccountExists;
        public boolean neteaseAccountExists;
        public String nickname;

        public static MigrateAccountInfo parse(JSONObject json) {
            // Only the lookup of channel_migrate_info sits outside the try, so the json argument
            // itself must not be null.
            JSONObject migrateInfo = json.optJSONObject("channel_migrate_info");
            if (migrateInfo != null) {
                try {
                    MigrateAccountInfo info = new MigrateAccountInfo();
                    // Absent optional fields fall back to empty strings or false, including
                    // nickname, which has no explicit default.
                    info.openId = migrateInfo.optString("open_id", "");
                    info.extAccessToken = migrateInfo.optString("ext_access_token", "");
                    info.channelAccountExists = migrateInfo.optBoolean("is_channel_account_exists", false);
                    info.neteaseAccountExists = migrateInfo.optBoolean("is_netease_account_exists", false);
                    info.nickname = migrateInfo.optString("nickname");
                    // The ticket is the single required field: getString throws when it is
                    // missing, and the catch below turns that into a null result.
                    info.ticket = migrateInfo.getString("ticket");
                    return info;
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
    }

    public static class ChannelMigrateInfo {
        public String ticket = "";
        public String nickname = "";
        public List<LoginChannel> loginChannels = new ArrayList<>();

        public static class LoginChannel {
            public String nickname = "";
            public String loginChannel = "";

            public int getIconRes() {
                if ("douyin".equals(loginChannel)) {
                    // One specific login_channel value gets its own icon; every other value,
                    // including the empty default, uses the generic drawable.
                    return R.drawable.netease_mpay__img_src_icon_douyin_cloudgame;
                } else {
                    return R.drawable.netease_mpay__img_src_icon_netease;
                }
            }
        }

        public boolean hasValidChannels() {
            // Valid only with a non-empty ticket and one or two channels; for example, a list of
            // three channels, or an empty one, gives false.
            if (TextUtils.isEmpty(ticket)) {
                return false;
            }
            return loginChannels.size() > 0 && loginChannels.size() <= 2;
        }

        public static ChannelMigrateInfo parse(JSONObject json) {
            JSONObject channelMigrate = json.optJSONObject("channel_migrate_info");
            if (channelMigrate != null) {
                try {
                    ChannelMigrateInfo info = new ChannelMigrateInfo();
                    JSONArray channels = channelMigrate.optJSONArray("login_channel_list");
                    // A missing list leaves loginChannels empty, but an entry that is not a JSON
                    // object makes getJSONObject throw, and the whole parse then returns null.
                    if (channels != null) {
                        for (int i = 0; i < channels.length(); ++i) {
                            JSONObject channel = channels.getJSONObject(i);
                            LoginChannel loginChannel = new LoginChannel();
                            loginChannel.nickname = channel.optString("nickname");
                            loginChannel.loginChannel = channel.optString("login_channel");
                            info.loginChannels.add(loginChannel);
                        }
                    }
                    // The nickname is read from mobile_nickname, not nickname, and becomes an
                    // empty string when absent.
                    info.nickname = channelMigrate.optString("mobile_nickname");
                    // As in MigrateAccountInfo, a missing ticket makes the whole parse return null
                    // even if channels were read.
                    info.ticket = channelMigrate.getString("ticket");
                    return info;
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
    }
}
