// Stand-in for the game-SDK framework (host of the plug-ins): what the game asks to share, read
// from and written back to the game's JSON.
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo {
    private static final String[] KEYS = {"type", "text", "title", "desc", "link", "image",
            "musicUrl", "videoUrl", "tag", "extJson"};
    private final String[] values = new String[KEYS.length];
    private int shareChannel;
    private Bitmap shareThumb;
    private Bitmap shareBitmap;

    public static ShareInfo json2Obj(JSONObject json) {
        ShareInfo info = new ShareInfo();
        for (int i = 0; i < KEYS.length; i++) {
            info.values[i] = json.has(KEYS[i]) ? json.optString(KEYS[i]) : null;
        }
        info.shareChannel = json.optInt("shareChannel");
        return info;
    }

    public static JSONObject obj2Json(ShareInfo info) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < KEYS.length; i++) {
                json.putOpt(KEYS[i], info.values[i]);
            }
            json.put("shareChannel", info.shareChannel);
        } catch (JSONException e) {
            UniSdkUtils.e("ShareInfo", e.toString());
        }
        return json;
    }

    public String getType() { return values[0]; }
    public String getText() { return values[1]; }
    public String getTitle() { return values[2]; }
    public String getDesc() { return values[3]; }
    public String getLink() { return values[4]; }
    public String getImage() { return values[5]; }
    public String getMusicUrl() { return values[6]; }
    public String getVideoUrl() { return values[7]; }
    public String getTag() { return values[8]; }
    public String getExtJson() { return values[9]; }
    public int getShareChannel() { return shareChannel; }
    public Bitmap getShareThumb() { return shareThumb; }
    public Bitmap getShareBitmap() { return shareBitmap; }

    public void setShareThumb(Bitmap bitmap) { shareThumb = bitmap; }
    public void setShareBitmap(Bitmap bitmap) { shareBitmap = bitmap; }

    @Override
    public String toString() {
        return obj2Json(this).toString();
    }
}
