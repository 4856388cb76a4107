/*
 * Carries what the web screen needs through an Intent: the common launch data, a link type, and an
 * address. The address is set after construction through setUrl and is read back by the Intent
 * constructor.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.task.GetWebLinkTask;

/**
 * What the web screen (WebLinksActivity) is opened with: the game, the link's type and its address.
 */
public class WebLinksIntent extends IntentData {
    public final CommonData common;
    public final GetWebLinkTask.LinkType linkType;
    private String url;

    public WebLinksIntent(CommonData common, GetWebLinkTask.LinkType linkType) {
        this.common = common;
        this.linkType = linkType;
    }

    public WebLinksIntent(Intent intent) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        // When "link_type" is absent, the type falls back to LINK_URL. An unknown name makes
        // valueOf throw.
        linkType = GetWebLinkTask.LinkType.valueOf(b.getString("link_type", "LINK_URL"));
        url = b.getString("url");
    }

    public WebLinksIntent setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = common.toBundle();
        // linkType must be non-null here, or name() throws.
        b.putString("link_type", linkType.name());
        b.putString("url", url);
        return b;
    }
}
