/*
 * Callbacks an upload reports through: start and progress, then success, failure or cancel.
 */
package com.netease.godlikeshare.nos;

public interface UploadListener {
    /**
     * 文件上传成功
     *
     * @param url 文件上传后可访问的url
     */
    public void onSuccess(String url);

    /**
     * 文件上传失败
     */
    public void onFailure();

    /**
     * 文件上传取消
     */
    public void onCanceled();

    /**
     * 文件上传进度的回调
     */
    public void onProgress(long current, long total);

    /**
     * 文件开始上传
     */
    public void onStart();
}
