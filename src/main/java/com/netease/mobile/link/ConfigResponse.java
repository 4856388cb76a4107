/*
 * Holds the parsed link configuration: guide switch and visibility flags, the area-code list for
 * phone input, guide links keyed by name, and status values. The two helpers turn JSON pieces into
 * PhoneZone rows and GuideEntry links, skipping anything malformed rather than failing.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigResponse extends SelfReferencing<ConfigResponse> {
    public boolean guideEnabled;
    public ArrayList<PhoneZone> guides;
    public String guideSwitchText;
    public HashMap<String, GuideEntry> guideLinks;
    public boolean guideVisible;
    /**
     * isEnabled treats only status 1 as on, so the default 0 means off.
     */
    public int status = 0;
    public int extraStatus = 0;
    /** verify_type: 2 verifies an update by SMS, anything else by the default verify page. */
    public int mode = 1;

    public static final class GuideEntry {
        public final String key;
        public final String title;
        public final String url;

        public GuideEntry(String key, String title, String url) {
            this.key = key;
            this.title = title;
            this.url = url;
        }
    }

    public final boolean isEnabled() {
        return this.status == 1;
    }

    // each row is a two-element array: [code, name]
    public static void parseGuides(JSONArray cells, ArrayList<PhoneZone> dest) {
        if (cells != null) {
            int n = cells.length();
            for (int i = 0; i < n; i++) {
                JSONArray rowInfo = cells.optJSONArray(i);
                if (rowInfo != null && rowInfo.length() == 2) {
                    PhoneZone cell = new PhoneZone();
                    cell.phoneNumber = String.valueOf(rowInfo.opt(0));
                    cell.countryName = String.valueOf(rowInfo.opt(1));
                    dest.add(cell);
                }
            }
        }
    }

    public final GuideEntry parseGuideEntry(String key, JSONObject jsonObject) {
        JSONObject linkObj = jsonObject.optJSONObject(key);
        if (linkObj == null) {
            return null;
        }
        String title = linkObj.optString("title");
        String url = linkObj.optString("url");
        // optString gives "" for a missing field, so an entry with no title, no url or an empty
        // key yields null, just as a missing object does.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            return new GuideEntry(key, title, url);
        }
        return null;
    }
}
