/*
 * Uploads local files to NOS object storage through the WanAccelerator client and reports each
 * outcome as an UploadResult. A caller first fetches tokens with getNosTokenInfo, then passes one
 * token and its UploadInfo to uploadFileBlocking. That method checks the input, builds a
 * WanNOSObject and starts an HTTPS put, then parks the calling thread on a latch until the
 * listener hears success, failure or cancel. WrapperCallback turns client callbacks into
 * UploadListener calls and saves or clears per-file upload context through Util. Failed paths go
 * into a shared concurrent map that uploadFileInternal checks before each upload starts.
 */
package com.netease.godlikeshare.nos;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.utils.Util;
import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.proto.NosTokenProto;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /**
     * Format pattern with two %s slots, filled with the bucket and then the object name in
     * compositeUrl.
     */
    private static final String NOS_HTTPS_URL_CDN = "https://nos-cdn.example/%s/%s";
    /**
     * Number of attempts uploadFileBlocking makes when isRetry is true; otherwise it makes a
     * single attempt.
     */
    private final static int UPLOAD_RETRY = 3;

    /**
     * Keyed by file path and written from listener callbacks while it is read when uploads start,
     * hence the concurrent map. Nothing in this class removes entries, so once a path fails, every
     * later upload of it skips the saved context.
     */
    private final Map<String, UploadInfo> failUploadInfo = new ConcurrentHashMap<>();
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile FileUploadManager instance = null;
    /**
     * Sets a global WanAccelerator configuration with the monitor thread enabled. The constructor
     * is private and only getInstance calls it, so this runs once per class loader.
     */
    private FileUploadManager() {
        AcceleratorConf conf = new AcceleratorConf();
        conf.setMonitorThread(true);
        WanAccelerator.setConf(conf);
    }

    public static FileUploadManager getInstance() {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the token request synchronously on the calling thread and returns the tokens parsed
     * from the response. The result is null when the response has no nosTokens array, so callers
     * must check it before picking an entry for uploadFileBlocking.
     */
    public List<NosTokenInfo> getNosTokenInfo(List<UploadInfo> uploadInfos, String appId, String appSecret) {
        NosTokenProto proto = new NosTokenProto(uploadInfos, appId, appSecret, "DEFAULT");
        proto.execute();
        return proto.getTokenInfos();
    }
    /**
     * Blocks until the upload ends and returns the first successful result, else a failed one.
     * With isRetry true it makes up to three attempts: two failures and then a success mean three
     * client calls and a result carrying the compositeUrl address. A FileNotFoundException from
     * the input check ends the method at once without retrying.
     */
    public UploadResult uploadFileBlocking(Context context, NosTokenInfo nosTokenInfo, UploadInfo info, boolean isRetry) throws FileNotFoundException {
        if (nosTokenInfo == null) {
            UploadResult uploadResult = new UploadResult();
            uploadResult.setSuccess(false);
            return uploadResult;
        }
        final int time = isRetry ? UPLOAD_RETRY : 1;
        for (int i = 0; i < time; i++) {
            // Each attempt gets fresh flag, result and latch, so a late callback from an earlier
            // attempt only touches that attempt's objects.
            final AtomicBoolean isOver = new AtomicBoolean(false);
            final UploadResult result = new UploadResult();
            final CountDownLatch latch = new CountDownLatch(1);
            uploadFileUnsafe(context, nosTokenInfo, info, new UploadListenerAdapter() {
                @Override
                public void onStart() {
                    isOver.set(false);
                }

                @Override
                public void onSuccess(String url) {
                    result.setSuccess(true);
                    result.setUrl(url);
                    end();
                }

                @Override
                public void onFailure() {
                    // Records the path so the next attempt in this loop, and any later call for
                    // the same file, starts without the saved context.
                    if (info != null && !TextUtils.isEmpty(info.getFilePath())) {
                        failUploadInfo.put(info.getFilePath(), info);
                    }
                    result.setSuccess(false);
                    end();
                }

                @Override
                public void onCanceled() {
                    result.setSuccess(false);
                    end();
                }

                // Sets the flag before counting down so the check after uploadFileUnsafe sees it
                // when the listener fired on this thread.
                private void end() {
                    isOver.set(true);
                    latch.countDown();
                }
            });
            // A check failure calls onFailure on this thread before uploadFileUnsafe returns, so
            // there is nothing to wait for. Otherwise the thread waits for a client callback; if
            // interrupted, the attempt is judged on whatever the result holds at that moment.
            if (!isOver.get()) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    GLLogUtil.e(TAG, "uploadFileUnsafe", e);
                }
            }
            if (result.isSuccess()) {
                return result;
            }
        }
        UploadResult uploadResult = new UploadResult();
        uploadResult.setSuccess(false);
        return uploadResult;
    }



    /**
     * A null or empty UploadInfo, a null token or a null context is reported through
     * listener.onFailure. A missing file instead surfaces as FileNotFoundException from
     * checkUploadInfo, which runs first.
     */
    private void uploadFileUnsafe(Context context, NosTokenInfo nosTokenInfo, UploadInfo uploadInfo, UploadListener listener) throws FileNotFoundException {
        if (!checkUploadInfo(uploadInfo) || nosTokenInfo == null || context == null) {
            listener.onFailure();
            return;
        }
        uploadFileInternal(context, uploadInfo, nosTokenInfo, listener);
    }

    /**
     * Copies bucket, object name, token and MIME type into a WanNOSObject, looks up any context
     * saved for the file path and starts an HTTPS put. The put's callbacks reach the listener
     * through WrapperCallback.
     */
    private void uploadFileInternal(Context context, UploadInfo uploadInfo,NosTokenInfo nosTokenInfo,
                                    UploadListener listener) {
        if (nosTokenInfo == null) {
            GLLogUtil.i(TAG, "no token");
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        WanNOSObject object = new WanNOSObject();
        object.setNosBucketName(nosTokenInfo.getBucket());
        object.setNosObjectName(nosTokenInfo.getName());
        object.setUploadToken(nosTokenInfo.getToken());
        object.setContentType(uploadInfo.getMimeType());
        Callback wrapperCallback = new WrapperCallback(context,
                compositeUrl(nosTokenInfo), listener);
        final String filePath = uploadInfo.getFilePath();
        final File file = new File(filePath);
        // Whatever Util holds under this file path, passed to putFileByHttps as its context
        // argument.
        String context1 = Util.getData(context, filePath);
        // a file that failed before is uploaded again from scratch
        if (failUploadInfo.get(filePath) != null) {
            context1 = null;
        }
        UploadTaskExecutor executor = null;
        try {
            executor = WanAccelerator.putFileByHttps(context, file, filePath, context1, object, wrapperCallback);
        } catch (InvalidParameterException | com.netease.cloud.nos.android.exception.InvalidParameterException e) {
            GLLogUtil.e(TAG, "uploadFileUnsafe", e);
            if (listener != null) {
                listener.onFailure();
            }
        }
        if (executor == null && listener != null){
            listener.onFailure();
        }

    }

    /**
     * Returns false for a null info or an empty path, which the caller turns into onFailure. A
     * path that does not exist throws instead of returning false.
     */
    private boolean checkUploadInfo(UploadInfo uploadInfo) throws FileNotFoundException {
        if (uploadInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(uploadInfo.getFilePath())) {
            return false;
        }
        if (!new File(uploadInfo.getFilePath()).exists()) {
            throw new FileNotFoundException("uploadInfo.getFilePath()");
        }
        return true;
    }

    /**
     * Adapts the client Callback to UploadListener and keeps the per-file upload context in Util
     * storage.
     */
    private class WrapperCallback implements Callback {
        /**
         * Soft reference; the strong field below keeps the listener reachable for as long as this
         * callback lives, so callbacks are not dropped.
         */
        private final SoftReference<UploadListener> uploadListenerRef;
        private final UploadListener uploadListener;
        private Context context;
        /**
         * Address from compositeUrl; the listener receives this on success, not anything read from
         * CallRet.
         */
        private String url;

        public WrapperCallback(Context context, String url, UploadListener uploadListener) {
            this.context = context;
            this.url = url;
            this.uploadListener = uploadListener;
            this.uploadListenerRef = new SoftReference<>(uploadListener);
        }

        @Override
        public void onUploadContextCreate(Object o, String s, String ctx) {
            // Saves the context string under o.toString(); uploadFileInternal looks up saved
            // contexts by file path.
            Util.setData(context, o.toString(), ctx);
            UploadListener listener = uploadListenerRef.get();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onProcess(Object o, long l, long l1) {
            UploadListener listener = uploadListenerRef.get();
            if (listener != null) {
                listener.onProgress(l, l1);
            }
        }

        @Override
        public void onSuccess(CallRet callRet) {
            if (callRet.getFileParam() instanceof String) {
                // Overwrites the saved context for the uploaded file with an empty string.
                Util.setData(context, (String) callRet.getFileParam(), "");
            }
            UploadListener listener = uploadListenerRef.get();
            if (listener != null) {
                listener.onSuccess(url);
            }
        }

        @Override
        public void onFailure(CallRet callRet) {
            UploadListener listener = uploadListenerRef.get();
            if (listener != null) {
                listener.onFailure();
            }
        }

        @Override
        public void onCanceled(CallRet callRet) {
            UploadListener listener = uploadListenerRef.get();
            if (listener != null) {
                listener.onCanceled();
            }
        }
    }

    private String compositeUrl(NosTokenInfo nosTokenInfo) {
        if (nosTokenInfo == null) {
            return "";
        }
        // The system property godlike.nos.cdn points the file URLs at another server.
        return String.format(System.getProperty("godlike.nos.cdn", NOS_HTTPS_URL_CDN), nosTokenInfo.getBucket(), nosTokenInfo.getName());
    }

}
