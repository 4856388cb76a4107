// Stand-in for the file-upload (NOS) SDK: the handle of a running upload.
package com.netease.cloud.nos.android.core;

public class UploadTaskExecutor {
    volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }
}
