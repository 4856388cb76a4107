package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * What a screen is opened with. It travels as the intent's extras; the caller's callbacks can't
 * be put in an intent, so they stay in memory and the intent carries their id.
 */
public abstract class IntentData {
    /**
     * Process-wide and in memory only: after the process dies, find returns null for a carried id.
     */
    private static final Map<Integer, Object> CALLBACKS = new HashMap<>();
    /**
     * Starts at 1 so that id 0 can mean no callback.
     */
    private static int nextId = 1;

    /** Keeps a callback until the screen takes it; the id goes into the intent. */
    protected static synchronized int keep(Object callback) {
        // A null callback gets 0, which is never stored.
        if (callback == null) {
            return 0;
        }
        // Every call gets a new id, even for a callback already kept.
        int id = nextId++;
        CALLBACKS.put(id, callback);
        return id;
    }

    /** The callback kept under the id, or null; it stays kept for a rebuilt screen. */
    protected static synchronized Object find(int id) {
        // The entry isn't removed, so a screen recreated from the same intent finds it again.
        return CALLBACKS.get(id);
    }

    /** Lets the callback go once the screen has answered it. */
    protected static synchronized void release(int id) {
        // Removing an id that isn't kept does nothing.
        CALLBACKS.remove(id);
    }

    protected abstract Bundle toBundle();

    /** What every screen of a game is opened with: the game, the scene it serves, the game's extras. */
    public static class CommonData {
        public final String gameId;
        public final String scene;
        public final Bundle extras;

        public CommonData(String gameId, String scene, Bundle extras) {
            this.gameId = gameId;
            this.scene = scene;
            this.extras = extras;
        }

        CommonData(Bundle b) {
            this(b.getString("game_id"), b.getString("scene"), b.getBundle("extras"));
        }

        Bundle toBundle() {
            Bundle b = new Bundle();
            b.putString("game_id", gameId);
            b.putString("scene", scene);
            b.putBundle("extras", extras);
            return b;
        }
    }

    public void writeTo(Intent intent) {
        // putExtras merges: keys already in the intent are overwritten, and the others are kept.
        intent.putExtras(toBundle());
    }
}
