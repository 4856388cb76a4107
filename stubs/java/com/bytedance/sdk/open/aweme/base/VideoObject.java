// Stand-in for the video app's open SDK (outside SDK, not served): videos to share, as content URIs or paths.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;

    @Override
    public String type() {
        return "video";
    }

    @Override
    public ArrayList<String> paths() {
        return mVideoPaths;
    }
}
