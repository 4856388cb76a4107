// Stand-in for the video app's game SDK (outside SDK, not served): the answer of an authorize.
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

public interface AwemeAuthCallback {
    void onResponse(AuthResponse authResponse);
}
