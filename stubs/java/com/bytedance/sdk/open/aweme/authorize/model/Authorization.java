// Stand-in for the video app's open SDK (outside SDK, not served): authorization request and answer.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        /** A scope the user may decline. */
        public String optionalScope0;
        /** Handed back in the response. */
        public String state;

        @Override
        public int getType() {
            return 2;
        }
    }

    public static class Response extends BaseResp {
        public String authCode;

        @Override
        public int getType() {
            return 2;
        }
    }
}
