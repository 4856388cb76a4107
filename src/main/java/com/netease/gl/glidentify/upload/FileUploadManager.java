/*
 * uploadFileSecurity registers a Task under a fresh id, calls onStart and asks the security
 * provider for a token. The Task then puts the file through WanAccelerator and serves as its
 * callback for context, progress, success, failure and cancel. A task stays in the tasks map until
 * success, failure or cancellation removes it; cancelUploadFile finds it there by id. Completion
 * and progress reach the listener through a main-looper Handler. initSecurityProvider must be
 * called first, because uploadFileSecurity dereferences the provider without a check.
 */
package com.netease.gl.glidentify.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.utils.Util;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;
import com.netease.godlikeshare.nos.NosTokenInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads files with the NOS SDK as the share SDK's upload does, but asynchronously: the upload
 * token comes from the security provider, a failed upload is tried again up to UPLOAD_RETRY times
 * (then from scratch, without the saved resume context), and a task can be cancelled by its id.
 * The listener hears of everything on the main thread.
 */
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /**
     * Counts all tries, the first included: after failures on tries 1 and 2 the put is repeated,
     * and a failure on try 3 ends the task.
     */
    static final int UPLOAD_RETRY = 3;

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile FileUploadManager instance = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map, so cancelUploadFile and the tasks' callbacks can add and remove entries
     * without a lock.
     */
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and grow by one per upload for the life of the process.
     */
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private GLSecurityNosTokenProvider securityProvider;

    private FileUploadManager() {
        // The accelerator is set up once, when the singleton is first built.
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

    public void initSecurityProvider(GLSecurityNosTokenProvider provider) {
        securityProvider = provider;
    }

    /** Starts the upload and returns its task id, for cancelUploadFile. */
    public int uploadFileSecurity(UploadInfo info, UploadExtendListener listener) {
        final Task task = new Task(nextTaskId.getAndIncrement(), info, listener);
        tasks.put(task.id, task);
        // onStart runs on the caller's thread before the token request, not through the handler.
        listener.onStart();
        securityProvider.getToken(new ResultCallback<GLResult<NosTokenInfo>>() {
            @Override
            public void onResult(GLResult<NosTokenInfo> result) {
                // A task cancelled before its token arrived stops here. No upload starts, and the
                // listener gets no further call.
                if (task.canceled) {
                    return;
                }
                if (result == null || !result.isSuccess() || result.getSpecific() == null) {
                    // With no proto result the failure reports -1 and an empty message.
                    int code = result != null && result.getResult() != null ? result.getResult().getCode() : -1;
                    String message = result != null && result.getResult() != null ? result.getResult().getMessage() : "";
                    task.fail(code, message);
                    return;
                }
                NosTokenInfo token = result.getSpecific();
                task.listener.onGetNosInfo(token.getName(), token.getBucket(), token.getToken());
                // First put; tries becomes 1, so a saved resume context is used.
                task.put(token);
            }
        });
        return task.id;
    }

    public void cancelUploadFile(int taskId) {
        // Removing first makes a second cancel of the same id do nothing.
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    private class Task implements Callback {
        final int id;
        final UploadInfo info;
        final UploadExtendListener listener;
        /**
         * Volatile because cancel sets it while the token and upload callbacks read it.
         */
        volatile boolean canceled;
        private UploadTaskExecutor executor;
        private NosTokenInfo token;
        private int tries;

        Task(int id, UploadInfo info, UploadExtendListener listener) {
            this.id = id;
            this.info = info;
            this.listener = listener;
        }

        void put(NosTokenInfo tokenInfo) {
            token = tokenInfo;
            // Incremented before the put, so the first call makes it 1 and onFailure compares the
            // tries made so far.
            tries++;
            Context context = GLIdentifyProfile.getContext();
            WanNOSObject object = new WanNOSObject();
            object.setNosBucketName(token.getBucket());
            object.setNosObjectName(token.getName());
            object.setUploadToken(token.getToken());
            object.setContentType(info.getMimeType());
            // A saved context resumes an upload; a retry starts from scratch.
            String uploadContext = tries == 1 ? Util.getData(context, info.getFilePath()) : null;
            try {
                executor = WanAccelerator.putFileByHttps(context, new File(info.getFilePath()),
                        info.getFilePath(), uploadContext, object, this);
            } catch (Exception e) {
                DLog.e(TAG, "upload: " + e);
                fail(-1, String.valueOf(e.getMessage()));
            }
        }

        void cancel() {
            canceled = true;
            if (executor != null) {
                executor.cancel();
            }
        }

        void fail(final int code, final String message) {
            // Removed before the listener is told, so the id can no longer be cancelled.
            tasks.remove(id);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(code, message);
                }
            });
        }

        @Override
        public void onUploadContextCreate(Object fileParam, String oldContext, String newContext) {
            // Keeps the newest resume context under the file's path, so a later first try can
            // continue from it.
            Util.setData(GLIdentifyProfile.getContext(), fileParam.toString(), newContext);
        }

        @Override
        public void onProcess(Object fileParam, final long current, final long total) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress posted before a cancel can still be delivered afterwards, so the
                    // flag is checked again on the main thread.
                    if (!canceled) {
                        listener.onProgress(current, total);
                    }
                }
            });
        }

        @Override
        public void onSuccess(CallRet ret) {
            // Overwrites the saved resume context for this path, so a later upload of the file
            // does not resume the finished one.
            Util.setData(GLIdentifyProfile.getContext(), info.getFilePath(), "");
            tasks.remove(id);
            // The reported location is the bucket and object name joined by a slash: bucket "b"
            // and name "v.mp4" give "b/v.mp4".
            final String url = token.getBucket() + "/" + token.getName();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(url);
                }
            });
        }

        @Override
        public void onFailure(CallRet ret) {
            DLog.e(TAG, "upload try " + tries + ": " + ret);
            // A cancel stops further tries; a cancelled task that reaches this line is then
            // reported through fail.
            if (!canceled && tries < UPLOAD_RETRY) {
                put(token);
            } else {
                fail(-1, String.valueOf(ret));
            }
        }

        @Override
        public void onCanceled(CallRet ret) {
            // A cancel that WanAccelerator confirms removes the task and tells the listener on the
            // main thread.
            tasks.remove(id);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCanceled();
                }
            });
        }
    }
}
