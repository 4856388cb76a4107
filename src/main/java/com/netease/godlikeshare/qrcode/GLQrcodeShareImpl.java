/*
 * Runs one QR-code share request in two phases. prepare checks picture paths on the caller's
 * thread, and enqueue runs the rest on a background thread. Text messages go straight to a
 * GLResourceProto request. Picture messages first fetch upload tokens for every non-empty path,
 * upload each file with a blocking call, and then send the text together with the URLs of the
 * uploads that succeeded. Each outcome, whether success, server failure, unsupported type or
 * exception, becomes a SendQrcodeToGL.Resp posted to the callback on the main thread.
 */
package com.netease.godlikeshare.qrcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.GLPictureMessage;
import com.netease.godlikeshare.GLTextMessage;
import com.netease.godlikeshare.PostShareReqMessage;
import com.netease.godlikeshare.nos.FileUploadManager;
import com.netease.godlikeshare.nos.NosTokenInfo;
import com.netease.godlikeshare.nos.UploadInfo;
import com.netease.godlikeshare.nos.UploadResult;
import com.netease.godlikeshare.proto.GLResourceProto;
import com.netease.godlikeshare.utils.PathCheckUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The handler and the single-thread executor are static, so every instance shares them, and queued
 * requests from all callers run one at a time in submission order.
 */
class GLQrcodeShareImpl {

    private static final String TAG = "GLQrcodeShareImpl";

    // 全局的 UI 线程 Handler
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    // 全局的 Executor，用于子线程分享
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    // 请求
    private final SendQrcodeToGL.Req request;

    // 回调
    private final SendQrcodeToGL.Callback callback;

    private final Context context;

    GLQrcodeShareImpl(Context context, SendQrcodeToGL.Req request, SendQrcodeToGL.Callback callback) {
        this.request = request;
        this.callback = callback;

        // Keeps the application context, or the given context when that is null, because the
        // queued work uses it later on another thread.
        Context temp = context.getApplicationContext();
        if (temp == null) {
            temp = context;
        }
        this.context = temp;
    }

    /**
     * Runs synchronously and validates only picture messages. Text and every other type pass here,
     * and unsupported types are reported later from the background thread.
     */
    boolean prepare() {
        /* 这里可以做一些前置检查，如果校验不成功就返回 false */

        // 分享图片的图片资源检查，这一步同步去做
        if (request.message instanceof GLPictureMessage) {
            GLPictureMessage glMessage = (GLPictureMessage) request.message;

            return checkImagePath(glMessage.getImagesPath());
        }

        return true;
    }

    void enqueue() {
        // Returns at once. Any exception that escapes shareImpl, such as a FileNotFoundException
        // from an upload, is turned into a fail Resp carrying the exception message.
        sExecutor.submit(() -> {
            try {
                shareImpl();
            } catch (Exception e) {
                e.printStackTrace();
                callbackResp(SendQrcodeToGL.Resp.fail(e.getMessage()));
            }
        });
    }

    /**
     * Checks the files in three steps: exists and readable, then supported format, then size. It
     * stops at the first step that fails, and a null or empty list passes.
     */
    private boolean checkImagePath(List<String> images) {
        if (images == null || images.isEmpty()) {
            // 不需要检查图片
            return true;
        }

        if (context == null) {
            return false;
        }

        // 文件存在且可读
        PathCheckUtil.ExistCanReadResult existCanReadResult = PathCheckUtil.isImageExistAndCanReadForPath(images);
        if (!existCanReadResult.isOk()) {
            GLLogUtil.e(TAG, (existCanReadResult.isExist ? "image not readable" : "image not exist") + ", path=" + getPathSafely(images, existCanReadResult.index));
            return false;
        }

        // 支持的图片格式
        PathCheckUtil.ImageFormatCheckResult formatCheckResult = PathCheckUtil.isImageForPath(images);
        if (!formatCheckResult.isOk()) {
            GLLogUtil.e(TAG, "unsupported image format, path=" + getPathSafely(images, formatCheckResult.index));
            return false;
        }

        // 图片size符合标准
        PathCheckUtil.LargeCheckResult large = PathCheckUtil.isImageTooLargeForPath(images);
        if (large.isTooLarge) {
            GLLogUtil.e(TAG, "image too large, path=" + getPathSafely(images, large.largeIndex));
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string for a null list or an out-of-range index, so building a log line can
     * never throw.
     */
    private String getPathSafely(List<String> images, int i) {
        if (images == null || images.isEmpty() || i < 0 || i >= images.size()) {
            return "";
        }
        return images.get(i);
    }

    private void shareImpl() throws FileNotFoundException {
        PostShareReqMessage glMessage = request.message;
        if (glMessage instanceof GLTextMessage) {
            // 分享文本，调用申请资源接口
            handleShareText((GLTextMessage) glMessage);
        } else if (glMessage instanceof GLPictureMessage) {
            // 分享图片，先上传到 nos，再调用申请资源接口
            handleSharePicture((GLPictureMessage) glMessage);
        } else {
            // 其他类型暂不支持
            callbackResp(SendQrcodeToGL.Resp.unSupport("UnSupport share type=" + glMessage.getType()));
        }
    }

    /**
     * Text shares carry no pictures, so the URL list is null.
     */
    private void handleShareText(GLTextMessage glMessage) {
        String text = glMessage.text;
        uploadResource(text, null);
    }

    private void handleSharePicture(GLPictureMessage glMessage) throws FileNotFoundException {
        List<String> shareUrls = new ArrayList<>();

        List<String> fileList = glMessage.getImagesPath();
        if (!fileList.isEmpty()) {
            List<UploadInfo> uploadInfoList = new ArrayList<>();
            for(String filePath : fileList) {
                // Empty paths are dropped here, so uploadInfoList can be shorter than fileList,
                // and the indexes below refer to uploadInfoList.
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                String mimeType = PathCheckUtil.getMimeType(filePath);
                UploadInfo uploadInfo = new UploadInfo(filePath, mimeType);
                uploadInfoList.add(uploadInfo);
            }

            // Asks for tokens for all files in one call, using the app ID and secret.
            List<NosTokenInfo> tokenInfoList = FileUploadManager.getInstance().
                    getNosTokenInfo(uploadInfoList, request.param.appId, request.param.appSecret);

            // Tokens are matched to uploads by position. A null token list, or one shorter than
            // the upload list, skips the unmatched files; for example, 3 uploads and 2 tokens
            // leave the third file out.
            for (int i = 0; i < uploadInfoList.size(); i++) {
                NosTokenInfo tokenInfo = getNosTokenInfo(tokenInfoList, i);
                if (tokenInfo == null) {
                    continue;
                }
                // Blocks this executor thread until the upload finishes. A null or failed result
                // is dropped, and the share goes on with the remaining URLs.
                UploadResult ret = FileUploadManager.getInstance()
                        .uploadFileBlocking(context, tokenInfo, uploadInfoList.get(i), true);

                if (ret != null && ret.isSuccess()) {
                    shareUrls.add(ret.getUrl());
                }
            }
        }

        // Sent even when no upload succeeded, in which case the URL list is empty.
        uploadResource(glMessage.getText(), shareUrls);
    }

    /**
     * @param text    文本资源
     * @param picMayBeEmpty nos 图片 url 列表，可能为 null 或空
     */
    private void uploadResource(String text, List<String> picMayBeEmpty) {
        try {
            // execute runs synchronously on the executor thread. On success the Resp carries
            // proto.shareUrl; on failure its message is the result code and message joined by a
            // hyphen.
            GLResourceProto proto = new GLResourceProto(request.param.appId, request.param.appSecret);
            proto.injectShareContent(text, picMayBeEmpty, request.param.gameCode);
            proto.execute();

            if (proto.getResult().isSuccess()) {
                callbackResp(SendQrcodeToGL.Resp.ok(proto.shareUrl));
            } else {
                callbackResp(SendQrcodeToGL.Resp.fail(proto.getResult().getCode() + "-" + proto.getResult().getMessage()));
            }
        } catch (Exception e) {
            // Exceptions are handled here, so the catch in enqueue does not report them a second
            // time.
            e.printStackTrace();
            callbackResp(SendQrcodeToGL.Resp.fail(e.getMessage()));
        }
    }

    /**
     * Posts to the main looper, so onQrcodeResult always runs on the UI thread. If the callback is
     * null, the result is dropped.
     */
    private void callbackResp(final SendQrcodeToGL.Resp resp) {
        sUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onQrcodeResult(resp);
                }
            }
        });
    }

    private NosTokenInfo getNosTokenInfo(List<NosTokenInfo> tokenInfoList, int i) {
        // Returns null instead of throwing when the list is null or the index is out of range,
        // which lets the caller skip that file.
        if (tokenInfoList != null && tokenInfoList.size() > 0 && i >= 0 && i < tokenInfoList.size()) {
            return tokenInfoList.get(i);
        } else {
            return null;
        }
    }
}
