package com.netease.mpay;

import android.content.Context;

import com.netease.mpay.server.response.ChannelListResp;

import java.util.HashMap;
import java.util.Map;

/**
 * The last channel list the server gave each game, kept for this process.
 */
public class ChannelListStore {
    private static final ChannelListStore INSTANCE = new ChannelListStore();
    private final Map<String, ChannelListResp> lists = new HashMap<>();

    public static ChannelListStore getInstance() {
        return INSTANCE;
    }

    public synchronized ChannelListResp get(Context context, String gameId) {
        return lists.get(gameId);
    }

    public synchronized void put(String gameId, ChannelListResp list) {
        lists.put(gameId, list);
    }
}
