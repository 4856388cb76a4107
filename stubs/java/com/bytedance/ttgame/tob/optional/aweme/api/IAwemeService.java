// Stand-in for the video app's game SDK (outside SDK, not served): its video-app sign-in service.
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;

public interface IAwemeService {
    /** 0: the request went to the video app (the callback answers later); 1: it could not start. */
    int authorize(Activity activity, String permissions, AwemeAuthCallback callback);
}
