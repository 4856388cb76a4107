// Stand-in for the file-upload (NOS) SDK: uploads a file on its own thread, as one HTTP PUT of
// its bytes to {upload URL}/{bucket}/{object} with the upload token in the header x-nos-token.
// The upload URL is the system property nos.upload.url (a server on this machine).
package com.netease.cloud.nos.android.core;

import android.content.Context;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class WanAccelerator {
    private static AcceleratorConf conf = new AcceleratorConf();

    public static void setConf(AcceleratorConf accConf) {
        conf = accConf;
    }

    public static UploadTaskExecutor putFileByHttps(Context context, final File file, final Object fileParam,
            final String uploadContext, final WanNOSObject object, final Callback callback)
            throws InvalidParameterException {
        if (file == null || !file.isFile() || object == null || object.bucket == null
                || object.object == null || object.token == null || callback == null) {
            throw new InvalidParameterException("file, bucket, object, token and callback are needed");
        }
        final UploadTaskExecutor executor = new UploadTaskExecutor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onUploadContextCreate(fileParam, uploadContext, UUID.randomUUID().toString());
                int code = -1;
                String response = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("nos.upload.url")
                            + "/" + object.bucket + "/" + object.object).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("x-nos-token", object.token);
                    if (object.contentType != null) {
                        conn.setRequestProperty("Content-Type", object.contentType);
                    }
                    conn.setFixedLengthStreamingMode(file.length());
                    OutputStream out = conn.getOutputStream();
                    InputStream in = new FileInputStream(file);
                    byte[] buf = new byte[8192];
                    long sent = 0;
                    for (int n; (n = in.read(buf)) > 0 && !executor.canceled; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        callback.onProcess(fileParam, sent, file.length());
                    }
                    in.close();
                    if (executor.canceled) {
                        conn.disconnect();
                        callback.onCanceled(new CallRet(fileParam, code, "canceled"));
                        return;
                    }
                    out.close();
                    code = conn.getResponseCode();
                    response = conn.getResponseMessage();
                } catch (Exception e) {
                    response = e.toString();
                }
                if (code == 200) {
                    callback.onSuccess(new CallRet(fileParam, code, response));
                } else {
                    callback.onFailure(new CallRet(fileParam, code, response));
                }
            }
        }).start();
        return executor;
    }
}
