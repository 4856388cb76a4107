package com.netease.mpay.route;

import android.text.TextUtils;

/**
 * A login ticket that another app hands over through the deep link /login/mpay_ticket, with the
 * name of the app it comes from.
 */
public class TicketData {
    public final String ticket;
    public final String source;

    public TicketData(String ticket, String source) {
        this.ticket = ticket;
        this.source = source;
    }

    /** Only a ticket that is there can be logged in with; the source is kept for the log. */
    public static boolean isValid(TicketData data) {
        // A null holder, or a null or empty ticket, fails; the source is not checked and may be
        // null.
        return data != null && !TextUtils.isEmpty(data.ticket);
    }
}
