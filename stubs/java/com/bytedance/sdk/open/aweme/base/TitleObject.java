// Stand-in for the video app's open SDK (outside SDK, not served): the title of a share.
package com.bytedance.sdk.open.aweme.base;

public class TitleObject {
    public String title;
}
