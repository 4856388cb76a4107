package com.netease.mobile.link;

/**
 * The game's login as the link screens need it: the account, its ticket, and the role.
 */
public final class UserData {
    public final String uid;
    public final String ticket;
    public final String roleId;
    public final String hostId;
    public final String forceUpdateTicket;
    /** True when the ticket is the account system's own ticket, false for a channel's login JSON. */
    public boolean isMpayTicket;

    /**
     * The constructor leaves isMpayTicket false; set it afterwards when the ticket is the account
     * system's own.
     */
    public UserData(String uid, String ticket, String roleId, String hostId, String forceUpdateTicket) {
        this.uid = uid;
        this.ticket = ticket;
        this.roleId = roleId;
        this.hostId = hostId;
        this.forceUpdateTicket = forceUpdateTicket;
    }
}
