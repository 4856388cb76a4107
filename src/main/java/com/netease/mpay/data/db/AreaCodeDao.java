/*
 * Returns a fixed list of four area codes in a set order, building a new AreaCodes on each call to
 * load. The context passed to the constructor is not kept.
 */
package com.netease.mpay.data.db;

import android.content.Context;

import com.netease.mpay.data.model.AreaCodes;

/**
 * The area codes the login pages know.
 */
public class AreaCodeDao {
    public AreaCodeDao(Context context) {
    }

    public AreaCodes load() {
        AreaCodes codes = new AreaCodes();
        codes.areas.add(new AreaCodes.Area("86", "中国大陆"));
        codes.areas.add(new AreaCodes.Area("852", "中国香港"));
        codes.areas.add(new AreaCodes.Area("853", "中国澳门"));
        codes.areas.add(new AreaCodes.Area("886", "中国台湾"));
        return codes;
    }
}
