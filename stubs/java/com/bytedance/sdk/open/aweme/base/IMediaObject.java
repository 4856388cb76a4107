// Stand-in for the video app's open SDK (outside SDK, not served): what a share carries.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public interface IMediaObject {
    /** "image" or "video". */
    String type();

    ArrayList<String> paths();
}
