package com.netease.godlikeshare;

/**
 * Receives the replies of the GL app that GodLikeOpenApi.handleIntent parses.
 */
public interface IGLAPIEventHandler {
    void onResp(BaseResp resp);
}
