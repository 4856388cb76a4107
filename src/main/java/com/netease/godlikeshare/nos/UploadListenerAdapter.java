/*
 * No-op UploadListener, so callers such as uploadFileBlocking override only the callbacks they
 * need.
 */
package com.netease.godlikeshare.nos;

public class UploadListenerAdapter implements UploadListener {
    @Override
    public void onSuccess(String url) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    public void onStart() {

    }
}
