/*
 * Keeps one process-wide list of OnRequestCallback listeners and passes a JSONObject to each of
 * them on notifyAllListener.
 */
package com.netease.ntunisdk.piclib.camera;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RequestCallbackListener {

    private final static List<OnRequestCallback> list = new LinkedList<>();

    public static void notifyAllListener(JSONObject extendInfo) {
        synchronized (list) {
            // Iterating over a copy lets a listener unregister itself during its callback. A
            // listener registered twice is called twice.
            for (OnRequestCallback iListener : new LinkedList<>(list)) {
                iListener.extendFunc(extendInfo);
            }
        }
    }

    public static void register(OnRequestCallback iListener) {
        synchronized (list) {
            list.add(iListener);
        }
    }

    public static void unregister(OnRequestCallback iListener) {
        synchronized (list) {
            list.remove(iListener);
        }
    }

    public interface OnRequestCallback {
        void extendFunc(JSONObject extendInfo);
    }

}
