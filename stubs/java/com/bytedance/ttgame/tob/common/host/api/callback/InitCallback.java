// Stand-in for the video app's game SDK (outside SDK, not served): the answer of its set-up.
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
