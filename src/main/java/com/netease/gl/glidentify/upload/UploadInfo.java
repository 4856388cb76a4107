package com.netease.gl.glidentify.upload;

/**
 * A file to upload and its MIME type, as the share SDK's upload describes it.
 */
public class UploadInfo extends com.netease.godlikeshare.nos.UploadInfo {

    /**
     * Adds nothing; it only gives the parent type a name in this package.
     */
    public UploadInfo(String filePath, String mimeType) {
        super(filePath, mimeType);
    }
}
