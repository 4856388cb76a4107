/*
 * Packs a mobile login into one bundle for the related-login screen, together with either a
 * carrier's answer (function code, channel code, network type) or a titled list of accounts. Both
 * variants write every key, and the unused ones go in as 0 or null.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

import com.netease.mpay.server.response.ItemListResp;

import java.util.ArrayList;

/**
 * What the related-login screen is opened with: a mobile login and the carrier's answer, or the
 * accounts that the server lists for the number.
 */
public class MobileRelatedLoginIntent extends IntentData {
    public final MobileLoginIntent mobileLogin;
    public final int functionCode;
    public final String sdkChannelCode;
    public final int threeNetType;
    public String title;
    public String content;
    public ArrayList<ItemListResp.ItemEntry> items;

    public MobileRelatedLoginIntent(MobileLoginIntent mobileLogin, int functionCode, String sdkChannelCode, int threeNetType) {
        this.mobileLogin = mobileLogin;
        this.functionCode = functionCode;
        this.sdkChannelCode = sdkChannelCode;
        this.threeNetType = threeNetType;
    }

    public MobileRelatedLoginIntent(MobileLoginIntent mobileLogin, String title, String content,
                                    ArrayList<ItemListResp.ItemEntry> items) {
        // The list variant fills the carrier fields with 0 and null.
        this(mobileLogin, 0, null, 0);
        this.title = title;
        this.content = content;
        this.items = items;
    }

    @Override
    protected Bundle toBundle() {
        // The mobile login's bundle comes first, bringing the login data, number, scene and check,
        // so those keys and the callback id reach the screen.
        Bundle b = mobileLogin.toBundle();
        b.putInt("function_code", functionCode);
        b.putString("sdk_channel_code", sdkChannelCode);
        b.putInt("three_net_type", threeNetType);
        b.putString("title", title);
        b.putString("content", content);
        // items goes in as an ArrayList through putSerializable, so its entries must be
        // serializable to cross the intent. It is null in the carrier variant.
        b.putSerializable("items", items);
        return b;
    }
}
