package com.netease.mpay.auth.base;

import com.netease.mpay.server.ServerCode;

/**
 * The answer of a request to the server: its result, or why it failed.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(LoginError error, String message);

    /** Why a request failed, from the server's code. */
    enum LoginError {
        /**
         * Any code that of() does not map.
         */
        ERR_DEFAULT,
        /** The server could not be reached: the same request may go through later. */
        ERR_NETWORK,
        /** The account has moved to another login channel. */
        ERR_CODE_MIGRATE_CHANNEL,
        /** The user's login (token, session) has ended (1301): the user logs in again. */
        ERR_LOGIN_EXPIRED,
        /** The account is being deleted. */
        ERR_ACCOUNT_IN_DELETION,
        /** The account was deleted. */
        ERR_ACCOUNT_HAS_BEEN_DELETED,
        /** The server takes this number's login only with an SMS code. */
        ERR_FORCE_SMS_LOGIN;

        /**
         * Only a network failure is worth sending again.
         */
        public boolean isRetryable() {
            return this == ERR_NETWORK;
        }

        public boolean needsReset() {
            return this == ERR_LOGIN_EXPIRED;
        }

        /**
         * Unknown codes give ERR_DEFAULT. of() never returns ERR_FORCE_SMS_LOGIN.
         */
        public static LoginError of(int code) {
            if (code == ServerCode.NETWORK) {
                return ERR_NETWORK;
            }
            if (code == ServerCode.LOGIN_EXPIRED) {
                return ERR_LOGIN_EXPIRED;
            }
            if (code == 1351) {
                return ERR_ACCOUNT_IN_DELETION;
            }
            if (code == 1352) {
                return ERR_ACCOUNT_HAS_BEEN_DELETED;
            }
            return code == 1437 ? ERR_CODE_MIGRATE_CHANNEL : ERR_DEFAULT;
        }
    }
}
