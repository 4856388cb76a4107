package com.netease.gl.glidentify.upload;

/**
 * What FileUploadManager tells of one upload, on the main thread.
 */
public interface UploadExtendListener {
    void onStart();

    void onProgress(long uploaded, long total);

    void onSuccess(String url);

    void onFailure(int code, String message);

    void onCanceled();

    /** Where the file goes, once the upload token is there. */
    void onGetNosInfo(String objectName, String bucketName, String upToken);
}
