// Stand-in for the MAuth open SDK's request and answer (see MAuthApi): resCode 0 with an auth
// code, -2 cancelled, else failed.
package com.mostone.open.sdk.model;

public class BeanMAuth {
    public static class Req {
    }

    public static class Resp {
        public int resCode;
        public String authCode;
    }
}
