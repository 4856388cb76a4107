package com.netease.cc.screen_record.codec;

import org.json.JSONObject;

/** What the recorder tells its user: started, stopped, failed, and other events. */
public interface IRecordCallback {
    void onStart();

    void onStop();

    void onError(int error, String info);

    void onEvent(int eventType, JSONObject event);
}
