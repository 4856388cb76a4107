package com.netease.mpay.stat;

import com.netease.mpay.Logger;

/**
 * Notes a link the user opened from a login page (a rule or policy page).
 */
public class UrlRecorder {
    /**
     * Only passes the address to the log.
     */
    public static void record(String url) {
        Logger.log("link opened: " + url);
    }
}
