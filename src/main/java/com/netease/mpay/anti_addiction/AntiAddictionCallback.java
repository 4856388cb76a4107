package com.netease.mpay.anti_addiction;

/**
 * The game's callback of the anti-addiction part (registered with
 * NtSdkTagParser.OnSpanClickListener.registerAASCallback): a result of its check.
 */
public interface AntiAddictionCallback {
    /**
     * The same two flags the login screen's callback gets through onCheckResult.
     */
    void handleResult(boolean released, boolean checkKeep);
}
