// Stand-in for the file-upload (NOS) SDK: where an upload goes (bucket, object name), its token
// and its content type.
package com.netease.cloud.nos.android.core;

public class WanNOSObject {
    String bucket;
    String object;
    String token;
    String contentType;

    public void setNosBucketName(String bucket) {
        this.bucket = bucket;
    }

    public void setNosObjectName(String object) {
        this.object = object;
    }

    public void setUploadToken(String token) {
        this.token = token;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
