// Stand-in for the video app's open SDK (outside SDK, not served): the media of a share.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
