package com.netease.mobile.link;

/**
 * The login info of the current session: who the user is, how the server last saw the phone
 * binding, and the tickets the flows carry between pages.
 */
public final class LoginInfo {
    public String uid;
    public String token;
    public String ticket;
    public boolean isMpayTicket;
    /**
     * -1 means no login type is set yet.
     */
    public int loginType = -1;
    /**
     * 1 when a phone is bound. It is handed to the caller's Callback when the screen closes.
     */
    public int bindStatus;
    public String linkMobile;
    public String inputedLinkMobile;
    public String historyMobile;
    public String ydPhoneType;
    public String ydPreNum;
    public String updateTicket;
    /**
     * While this is true, close() never reports success, even with a bound phone.
     */
    public boolean needReverify;
    public String roleId;
    public String hostId;
    public String forceUpdateTicket;
    public int roleStatus;
    public int userType;
    /** The token that lets a history phone be bound without a new check (bind type 3). */
    public String verifyToken;
    /** Set when the server already handed an update ticket, so no update check is needed. */
    public boolean skipUpdateCheck;
    /** verify_type of the last update answer: 2 checks the earlier phone by SMS before the other games' update. */
    public int verifyType;

    /** The identity every request sends, taken from this login info when it is asked for. */
    public final SessionInfo getSessionInfo() {
        // A fresh object on each call. Later reassignments here do not reach a SessionInfo already
        // built.
        return new SessionInfo(uid, token, ticket, isMpayTicket, roleId, hostId, forceUpdateTicket);
    }

    public static final class SessionInfo {
        public final String userId;
        public final String token;
        public final String ticket;
        /**
         * Filled from isMpayTicket.
         */
        public final boolean useTicket;
        public final String roleId;
        public final String hostId;
        public final String forceUpdateTicket;

        public SessionInfo(String userId, String token, String ticket, boolean useTicket, String roleId,
                           String hostId, String forceUpdateTicket) {
            this.userId = userId;
            this.token = token;
            this.ticket = ticket;
            this.useTicket = useTicket;
            this.roleId = roleId;
            this.hostId = hostId;
            this.forceUpdateTicket = forceUpdateTicket;
        }
    }
}
