/*
 * Connects the SdkBase share and login flow to the DouYin open SDK. It registers as a channel
 * flagged INNER_MODE_SECOND_CHANNEL and INNER_MODE_NO_PAY, and its login is a fixed local stub.
 * init builds the static douyinOpenApi from DOUYIN_CLIENT_KEY, and share, hasPlatform and the
 * share builders all use that field, so init has to run first. share picks a path by ShareInfo
 * type. When IS_REQUEST_SHARE_ID is "1", it first gets a share id from AuthApi and attaches a
 * result callback to ListenerManager, then builds and sends a Share.Request; otherwise it sends
 * the request with an empty id. extendFunc handles authorize requests and passes share and auth
 * results on to ListenerManager.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.douyinapi.AuthApi;
import com.netease.ntunisdk.douyinapi.Callback;
import com.netease.ntunisdk.douyinapi.ListenerManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkDouYinShare extends SdkBase {

    private final static String TAG = "SdkDouYinShare";
    private static final String SDK_VERSION = "0.1.9.9(3)";

    public SdkDouYinShare(Context context) {
        super(context);
        // These flags are set in the constructor, so they are in place before the framework calls
        // init.
        setPropInt("INNER_MODE_SECOND_CHANNEL",1);
        setPropInt("INNER_MODE_NO_PAY", 1);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        setFeature("FEATURE_HAS_SHARE", true);
        UniSdkUtils.d(TAG, "init...");

        // The same key name is registered in doSepcialConfigVal.
        String clientKey = getPropStr("DOUYIN_CLIENT_KEY");
        UniSdkUtils.d(TAG, "clientkey:" + clientKey);
        DouYinOpenConfig douYinOpenConfig =  new DouYinOpenConfig(clientKey);
        DouYinOpenApiFactory.init(douYinOpenConfig);
        // myCtx must be an Activity, or the cast throws before finishInit is reached. The result
        // goes into the static field, so every instance shares it.
        douyinOpenApi = DouYinOpenApiFactory.create((Activity) myCtx);
        // Reports success (0) as soon as the API object exists; nothing is checked before that.
        listener.finishInit(0);
    }

    @Override
    public void login() {
        // Stub login: it stores a fixed uid and session, sets LOGIN_STAT to 1 and reports success
        // through loginDone(0) without any network call.
        setPropStr("UIN", "DouYinSharesdkUid");
        setPropStr("SESSION", "DouYinSharesdkSession");
        setPropInt("LOGIN_STAT", 1);
        loginDone(0);
    }

    @Override
    public String getLoginSession() {
        // Before login has stored the stub session, this returns the literal "not_login" instead.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        // Returns an empty string until login has stored the stub uid.
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void logout() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    protected void doSepcialConfigVal(JSONObject configJson) {
        // init reads the client key and videoShare reads the mini-program app id.
        doConfigVal(configJson, "DOUYIN_CLIENT_KEY");
        doConfigVal(configJson, "MINI_PROGRAM_APPID");
    }

    /**
     * Public and static, so it is shared across instances. It is null until init runs, and while
     * it is null hasPlatform returns false.
     */
    public static DouYinOpenApi douyinOpenApi = null;
    @Override
    public void share(final ShareInfo shareInfo) {
        UniSdkUtils.d(TAG, "share...");
        UniSdkUtils.d(TAG, "ShareInfo：" + shareInfo);
        // A null ShareInfo is reported at once as a failed share.
        if (shareInfo == null) {
            UniSdkUtils.d(TAG, "shareInfo is null");
            shareFinished(false);
            return;
        }
        // This is read from the global SdkMgr rather than this channel's properties. Only the
        // exact string "1" turns on the share-id round trip.
        String isRequestShareId = SdkMgr.getInst().getPropStr("IS_REQUEST_SHARE_ID");
        UniSdkUtils.d(TAG, "IS_REQUEST_SHARE_ID : "+ isRequestShareId);
        // A type other than TYPE_IMAGE, TYPE_VIDEO or TYPE_MINI_PROGRAM matches neither branch, so
        // nothing is shared and no result is reported.
        if("TYPE_IMAGE".equals(shareInfo.getType())) {
            if ("1".equals(isRequestShareId)) {
                AuthApi.getInstance().init((Activity)myCtx);
                // IGNORE_DOUYIN_AUTH equal to "1", in any case, reaches getShareId as true; any
                // other value passes false.
                String ignore = SdkMgr.getInst().getPropStr("IGNORE_DOUYIN_AUTH");
                AuthApi.getInstance().getShareId((Activity) myCtx, shareInfo.getExtJson(), "1".equalsIgnoreCase(ignore), new Callback<String>() {
                    @Override
                    public void onFinish(String action, final String shareId, int code, String message) {
                        UniSdkUtils.d(TAG, "getShareId : "+ shareId + ", code:" + code+", message:"+ message);
                        // The callback is attached before shareImage sends the request.
                        // extendFunc's douyinShareCallback branch later passes the result to
                        // ListenerManager.onShareFinish. The shareId captured from the outer
                        // callback is reported, not the iShareId argument.
                        ListenerManager.getInstance().attachShareCallback(new Callback<String>() {
                            @Override
                            public void onFinish(String action, String iShareId, int code, String message) {
                                // The result object holds the serialized ShareInfo and the share
                                // id. The callback's code and message become errorCode and
                                // errorMsg.
                                JSONObject extJson = new JSONObject();
                                try {
                                    extJson.put("shareInfo", ShareInfo.obj2Json(shareInfo));
                                    extJson.put("shareId", shareId);
                                    onExtendFuncCallback("onShareFinished",extJson,code,message);
                                } catch (Exception e) {
                                }
                            }
                        });
                        // The share goes ahead even when getShareId returned a non-zero code; the
                        // id is passed on exactly as received.
                        shareImage(shareInfo, shareId);
                    }
                });
            } else {
                // Without share-id mode an empty id is passed, so mState is left unset on the
                // request.
                shareImage(shareInfo, "");
            }
        } else if ("TYPE_VIDEO".equals(shareInfo.getType())
                || "TYPE_MINI_PROGRAM".equals(shareInfo.getType())) {
            // Same share-id flow as the image branch, but it ends in videoShare, which handles
            // both video and mini-program types.
            if ("1".equals(isRequestShareId)) {
                AuthApi.getInstance().init((Activity)myCtx);
                String ignore = SdkMgr.getInst().getPropStr("IGNORE_DOUYIN_AUTH");
                AuthApi.getInstance().getShareId((Activity) myCtx, shareInfo.getExtJson(), "1".equalsIgnoreCase(ignore), new Callback<String>() {
                    @Override
                    public void onFinish(String action, final String shareId, int code, String message) {
                        UniSdkUtils.d(TAG, "getShareId : "+ shareId + ", code:" + code+", message:"+ message);
                        ListenerManager.getInstance().attachShareCallback(new Callback<String>() {
                            @Override
                            public void onFinish(String action, String iShareId, int code, String message) {
                                JSONObject extJson = new JSONObject();
                                try {
                                    extJson.put("shareInfo", ShareInfo.obj2Json(shareInfo));
                                    extJson.put("shareId", shareId);
                                    onExtendFuncCallback("onShareFinished",extJson,code,message);
                                } catch (Exception e) {
                                }
                            }
                        });
                        videoShare(shareInfo, shareId);
                    }
                });
            } else {
                // An empty id here leaves mState unset in videoShare.
                videoShare(shareInfo, "");
            }
        }

    }

    /**
     * Wraps a result in the JSON envelope sent through extendFuncCall. respCode is always 0 with
     * "success", and the real outcome travels in errorCode and errorMsg. For example, a share
     * callback code of -2 gives respCode 0 and errorCode -2.
     */
    private void onExtendFuncCallback(String methodId, JSONObject result, int errorCode, String errorMsg){
        try {
            JSONObject json = new JSONObject();
            json.put("channel", getChannel());
            json.put("methodId", methodId);
            // result is optional; when it is null, the key is left out.
            if (result != null) {
                json.put("result", result);
            }
            json.put("respCode", 0);
            json.put("respMsg", "success");
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            String jsonStr = json.toString();
            UniSdkUtils.d(TAG, "onExtendFuncCallback:"+ jsonStr);
            extendFuncCall(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an image share request from a single image path, optional text and at most one hash
     * tag, then sends it through the static API.
     */
    private void shareImage(ShareInfo shareInfo, String shareId) {
        String text = shareInfo.getText();
        shareInfo.getTitle();
        String image = shareInfo.getImage();
        shareInfo.getVideoUrl();
        shareInfo.getShareThumb();
        shareInfo.getDesc();

        shareInfo.getLink();
        String tag = shareInfo.getTag();
        shareInfo.getExtJson();
        // The image path is the only required field. If it is null or empty, the share fails
        // before any request is built.
        if (TextUtils.isEmpty(image)) {
            UniSdkUtils.d(TAG, "image is null");
            shareFinished(false);
            return;
        }
        // A null tag becomes empty, which then skips the hash-tag list below.
        if (tag == null) {
            tag = "";
        }
        UniSdkUtils.d(TAG, "tag:"+tag);
        Share.Request request = new Share.Request();
        TitleObject titleObject = new TitleObject();
        // Non-empty text switches the request to newShare, with a ShareParam whose title object
        // carries the text. Without text, the title object is built but never attached.
        if (!TextUtils.isEmpty(text)) {
            request.newShare = true;
            ShareParam shareParam = new ShareParam();
            shareParam.titleObject = titleObject;
            request.shareParam = shareParam;
            titleObject.title = text;
        }
        final ArrayList<String> imgList = new ArrayList<>();
        // From API 24 on, the path is turned into a FileProvider content URI for the receiving
        // app. If that throws, for example because the path lies outside the provider's roots, the
        // raw path is sent instead.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                String contentUri = getFileUri(myCtx,image);
                imgList.add(contentUri);
                UniSdkUtils.d(TAG, "contentUri:"+contentUri);
            } catch (Throwable t) {
                t.printStackTrace();
                imgList.add(image);
                UniSdkUtils.d(TAG, "use path, image:"+image);
            }
        } else {
            imgList.add(image);
        }
        ArrayList<String> mHashTagList;
        // At most one hash tag is sent. An empty tag leaves mHashTagList unset.
        if (!TextUtils.isEmpty(tag)) {
            mHashTagList = new ArrayList<>();
            mHashTagList.add(tag);
            request.mHashTagList = mHashTagList;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = imgList;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;
        // The share id travels as the request's mState value, and only a non-empty id is set.
        if(!shareId.isEmpty())
        {
            request.mState = shareId;
        }
        // Sends through the static API built in init.
        douyinOpenApi.share(request);
    }

    /**
     * Builds a plain video share or, for TYPE_MINI_PROGRAM, a video share with MicroAppInfo
     * attached. Both need a non-empty video path.
     */
    private void videoShare(ShareInfo shareInfo, String shareId) {
        String text = shareInfo.getText();
        String title = shareInfo.getTitle();
        shareInfo.getImage();
        String video = shareInfo.getVideoUrl();
        shareInfo.getShareThumb();
        String desc = shareInfo.getDesc();
        String url = shareInfo.getLink();
        String tag = shareInfo.getTag();
        shareInfo.getExtJson();
        // A missing video fails the share before any request is built, for both types.
        if (TextUtils.isEmpty(video)) {
            UniSdkUtils.d(TAG, "video is null");
            shareFinished(false);
            return;
        }
        if (tag == null) {
            tag = "";
        }
        UniSdkUtils.d(TAG, "tag:"+tag);

        Share.Request request = new Share.Request();

        if (!TextUtils.isEmpty(text)) {
            request.newShare = true;
            ShareParam shareParam = new ShareParam();
            TitleObject titleObject = new TitleObject();
            shareParam.titleObject = titleObject;
            request.shareParam = shareParam;
            titleObject.title = text;
        }


        // share only calls this method for these two types, so exactly one branch runs.
        if ("TYPE_VIDEO".equals(shareInfo.getType())) {
            final ArrayList<String> videoList = new ArrayList<>();
            // Same content-URI conversion and raw-path fallback as in shareImage.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    String contentUri = getFileUri(myCtx,video);
                    videoList.add(contentUri);
                    UniSdkUtils.d(TAG, "contentUri:"+contentUri);
                } catch (Throwable t) {
                    t.printStackTrace();
                    videoList.add(video);
                    UniSdkUtils.d(TAG, "use path:"+video);
                }
            } else {
                videoList.add(video);
            }
            ArrayList<String> mHashTagList;
            if (!TextUtils.isEmpty(tag)) {
                mHashTagList = new ArrayList<>();
                mHashTagList.add(tag);
                request.mHashTagList = mHashTagList;
            }
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = videoList;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            // Unlike shareImage, a null id is also tolerated here and leaves mState unset.
            if(shareId != null && !shareId.isEmpty())
            {
                request.mState = shareId;
            }
            douyinOpenApi.share(request);
        } else if ("TYPE_MINI_PROGRAM".equals(shareInfo.getType())) {
            final ArrayList<String> videoList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    String contentUri = getFileUri(myCtx,video);
                    videoList.add(contentUri);
                    UniSdkUtils.d(TAG, "contentUri:"+contentUri);
                } catch (Throwable t) {
                    t.printStackTrace();
                    videoList.add(video);
                    UniSdkUtils.d(TAG, "use path:"+video);
                }
            } else {
                videoList.add(video);
            }
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = videoList;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;

            // The app id comes from this channel's MINI_PROGRAM_APPID. Title, description and link
            // are copied into MicroAppInfo as given, even if null.
            String mini_appid = getPropStr("MINI_PROGRAM_APPID");
            UniSdkUtils.d(TAG, "MINI_PROGRAM_APPID:"+mini_appid);
            UniSdkUtils.d(TAG, "url:"+url);
            UniSdkUtils.d(TAG, "videoUrl:"+video);
            UniSdkUtils.d(TAG, "title:"+title);
            UniSdkUtils.d(TAG, "desc:"+desc);

            ArrayList<String> mHashTagList;
            if (!TextUtils.isEmpty(tag)) {
                mHashTagList = new ArrayList<>();
                mHashTagList.add(tag);
                request.mHashTagList = mHashTagList;
            }
            MicroAppInfo microAppInfo = new MicroAppInfo();
            microAppInfo.setAppTitle(title);
            microAppInfo.setDescription(desc);
            microAppInfo.setAppId(mini_appid);
            microAppInfo.setAppUrl(url);
            request.mMicroAppInfo = microAppInfo;

            if(shareId != null && !shareId.isEmpty())
            {
                request.mState = shareId;
            }
            douyinOpenApi.share(request);
        }
    }


    /**
     * Posts the runnable to the Activity's UI thread; mContext must be an Activity, or the cast
     * throws.
     */
    private void runOnUiThread(Runnable runnable, Context mContext) {
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(runnable);
    }

    /**
     * Converts a local path into a content URI served by UniDouYinFileProvider, using the app
     * package name plus ".unidouyin.fileprovider" as the authority; for example, package
     * com.example.game gives com.example.game.unidouyin.fileprovider.
     */
    public String getFileUri(Context context, String path){
        File file = new File(path);
        Uri uriForVideoFile = UniDouYinFileProvider.getUriForFile(context, myCtx.getPackageName() + ".unidouyin.fileprovider", file);

        // Read permission is granted by name to three fixed packages before the URI string is
        // returned, so a receiver can open the file when it handles the share.
        context.grantUriPermission( "com.ss.android.ugc.aweme", uriForVideoFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission( "com.ss.android.ugc.aweme.lite", uriForVideoFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission( "com.ss.android.ugc.live", uriForVideoFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uriForVideoFile.toString();
    }

    @Override
    public String getChannel() {
        return "douyinshare";
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return "0.1.9.9(3)(1)";
    }

    @Override
    protected String specialShareChannel(ShareInfo shareInfo) {
        // Share channel code 302 is claimed by this channel; any other code returns an empty
        // string.
        if (shareInfo.getShareChannel() == 302) {
            return getChannel();
        }
        return "";
    }

    @Override
    public boolean hasPlatform(String type) {
        // Matches this channel name or "Douyin", ignoring case. Any other type, or a call before
        // init has created the API, returns false.
        if (getChannel().equalsIgnoreCase(type) || "Douyin".equalsIgnoreCase(type)) {
            UniSdkUtils.d(TAG, "api不为空");
            if (null != douyinOpenApi) {
                UniSdkUtils.d(TAG, "返回是否安装");
                return douyinOpenApi.isAppSupportShare();
            }
        }
        return false;
    }

    // 继承自SdkBase的扩展接口，主要做一些自定义接口接入使用。
    public void extendFunc(String args) {
        // data starts as an empty object so the catch block can always add keys to it, even when
        // parsing failed.
        JSONObject data = new JSONObject();
        String channel = "";
        try {
            data= new JSONObject(args);
            // getString throws if methodId is missing, which sends control to the catch block.
            String methodId = data.getString("methodId");
            UniSdkUtils.d(TAG, "extendFunc:" + methodId);
            channel = data.optString("channel");
            // Requests for another channel are ignored; a missing or empty channel is accepted.
            if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)) {
                return;
            }
            if ("authorize".equalsIgnoreCase(methodId)) {
                String scope = data.optString("scope");
                // If no scope is given, it defaults to "user_info".
                if (TextUtils.isEmpty(scope)) {
                    scope = "user_info";
                }
                // This local variable hides the static field, so a fresh API object is created
                // from the current Activity instead of reusing the one from init.
                DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create((Activity) myCtx);
                Authorization.Request request = new Authorization.Request();
                request.scope = scope;
                douyinOpenApi.authorize(request);
            } else if ("douyinShareCallback".equalsIgnoreCase(methodId)) {
                // optInt returns 0 when errorCode is absent.
                int errorCode = data.optInt("errorCode");
                String errorMsg = data.optString("errorMsg");
                ListenerManager.getInstance().onShareFinish(errorCode, errorMsg);
            } else if ("douyinAuthCallback".equalsIgnoreCase(methodId)) {
                String authCode = data.optString("authCode");
                int errorCode = data.optInt("errorCode");
                String errorMsg = data.optString("errorMsg");
                ListenerManager.getInstance().onAuth(authCode, errorCode, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An error reply is sent only after the channel was read, so invalid JSON in args gets
            // no reply. The reply is the parsed request plus respCode 10000 and the exception
            // message.
            if(!TextUtils.isEmpty(channel)) {
                try {
                    data.put("respCode", 10000);
                    data.put("respMsg", "unknow error:" + e.getMessage());
                    extendFuncCall(data.toString());
                } catch (JSONException jsonException) {
                }
            }
        }
    }
}
