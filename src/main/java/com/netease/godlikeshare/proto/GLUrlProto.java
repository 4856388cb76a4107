/*
 * Base for protocol classes whose request is defined by a URL and a method: subclasses supply
 * url() and may override method(), which defaults to GET.
 */
package com.netease.godlikeshare.proto;

import com.netease.godlikeshare.net.GLBaseProto;
import com.netease.godlikeshare.net.GLClient;

public abstract class GLUrlProto extends GLBaseProto {
    @Override
    protected GLClient.Req makeRequest() {
        return GLClient.newRequest(url(), method());
    }

    protected int method() {
        return GLClient.Req.METHOD_GET;
    }

    abstract protected String url();
}
