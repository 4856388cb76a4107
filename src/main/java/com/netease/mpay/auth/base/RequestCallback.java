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
        ERR_DEFAULT,
        /** The server could not be reached: the same request may go through later. */
        ERR_NETWORK,
        /** The account has moved to another login channel. */
        ERR_CODE_MIGRATE_CHANNEL,
        /** The server does not know the user's session (1301): the login must start again. */
        ERR_SESSION_INVALID;

        public boolean isRetryable() {
            return this == ERR_NETWORK;
        }

        public boolean needsReset() {
            return this == ERR_SESSION_INVALID;
        }

        public static LoginError of(int code) {
            if (code == 1301) {
                return ERR_SESSION_INVALID;
            }
            if (code == ServerCode.NETWORK) {
                return ERR_NETWORK;
            }
            return code == 1437 ? ERR_CODE_MIGRATE_CHANNEL : ERR_DEFAULT;
        }
    }
}
