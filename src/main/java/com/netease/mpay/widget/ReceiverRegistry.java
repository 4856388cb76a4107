/*
 * Keeps at most one broadcast receiver per key in a process-wide map, registered on the
 * application context so it stays registered after the screen closes, until unregister drops it;
 * parse reads the deleted and restored flags from a received intent.
 */
package com.netease.mpay.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

/**
 * Broadcast receivers kept under a key, so that the screen that registered one can drop it.
 */
public class ReceiverRegistry {
    /**
     * Shared by every caller in the process; one key maps to one receiver.
     */
    private static final HashMap<String, BroadcastReceiver> receivers = new HashMap<>();

    public static void register(Context context, String key, String action, BroadcastReceiver receiver) {
        // Drops any receiver already under the key first, so registering twice under one key never
        // leaves the older receiver listening.
        unregister(context, key);
        receivers.put(key, receiver);
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregister(Context context, String key) {
        BroadcastReceiver receiver = receivers.remove(key);
        if (receiver != null) {
            // Unregisters on the application context, the same context that register registered
            // on.
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    public static DeleteEvent parse(Intent intent) {
        DeleteEvent event = new DeleteEvent();
        // A missing extra reads as false, so an intent with neither flag gives an event with both
        // fields false.
        event.deleted = intent.getBooleanExtra("deleted", false);
        event.restored = intent.getBooleanExtra("restored", false);
        return event;
    }

    /** A change to an account's deletion: deleted, or restored. */
    public static class DeleteEvent {
        public boolean deleted;
        public boolean restored;
    }
}
