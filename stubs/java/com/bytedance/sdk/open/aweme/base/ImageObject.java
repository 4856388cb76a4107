// Stand-in for the video app's open SDK (outside SDK, not served): images to share, as content URIs or paths.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;

    @Override
    public String type() {
        return "image";
    }

    @Override
    public ArrayList<String> paths() {
        return mImagePaths;
    }
}
