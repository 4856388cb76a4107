package com.netease.godlikeshare.nos;

/**
 * Outcome of a blocking upload: whether it worked and the file's URL.
 */
public class UploadResult {

    /**
     * Both start as false and null until the upload sets them.
     */
    private boolean success;
    private String url;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
