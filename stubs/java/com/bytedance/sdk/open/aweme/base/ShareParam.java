// Stand-in for the video app's open SDK (outside SDK, not served): the extra parameters of a new share.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
}
