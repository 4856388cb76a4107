/*
 * Adapts a share library to the SdkBase plugin interface, covering share only: login sets fixed
 * local values and pay, logout and order checks do nothing. init builds the IGodLikeOpenApi from
 * the APPID property and applies the debug flag, and every later share path except QR codes uses
 * that api object. share turns a ShareInfo into one message type chosen by its type string. QR
 * code types go to a separate request signed with GL_APP_ID, GL_APP_SECRET and GL_GAME_CODE, whose
 * callback reports through extendFuncCall and shareFinished. All other types go out as a
 * SendMessageToGL request after checking the target app is installed and supports the API.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.GLMusicMessage;
import com.netease.godlikeshare.GLPictureMessage;
import com.netease.godlikeshare.GLTextMessage;
import com.netease.godlikeshare.GLVideoMessage;
import com.netease.godlikeshare.GLWebpageMessage;
import com.netease.godlikeshare.IGodLikeOpenApi;
import com.netease.godlikeshare.SendMessageToGL;
import com.netease.godlikeshare.qrcode.GLQrcodeParam;
import com.netease.godlikeshare.qrcode.GodLikeQrcodeApi;
import com.netease.godlikeshare.qrcode.SendQrcodeToGL;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkGl extends SdkBase{
    private static final String CHANNEL = "glsdk";
    private static final String TAG = "UniSdk " + CHANNEL;
    private static final String SDK_VERSION = "1.1.0";
    /**
     * Set only in init, so share and isSupportFileProvider need init to have run, and hasPlatform
     * returns false until it has.
     */
    private IGodLikeOpenApi api;
    /**
     * Read once in init, so setDebugMode must be called before init to reach GLLogUtil and the QR
     * code API.
     */
    private boolean debugMode = false;

    private static final String TYPE_QRCODE_TEXT = "TYPE_QRCODE_TEXT";
    private static final String TYPE_QRCODE_IMAGE = "TYPE_QRCODE_IMAGE";

    public SdkGl(Context context) {
        super(context);
        this.setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
        this.setPropInt("INNER_MODE_NO_PAY", 1);
    }

    @Override
    protected void doSepcialConfigVal(JSONObject jObj) {
        // These three keys are read back in share and must all be non-empty for any TYPE_QRCODE_
        // share to be sent.
        doConfigVal(jObj, "GL_APP_ID");
        doConfigVal(jObj, "GL_APP_SECRET");
        doConfigVal(jObj, "GL_GAME_CODE");
    }

    @Override
    public void init(OnFinishInitListener onFinishInitListener) {
        setFeature("FEATURE_HAS_SHARE", true);
        UniSdkUtils.d(TAG, "init...");
        String appId = getPropStr("APPID");
        // The app id comes from the APPID property, not GL_APP_ID, which only the QR code path
        // uses.
        api = GLAPIFactory.createGLAPI(appId, myCtx);
        api.registerApp(appId);
        GLLogUtil.setDebug(debugMode);
        GodLikeQrcodeApi.isTest = debugMode;
        // Always reports success code 0 with no callback from the library, so init never fails
        // here.
        onFinishInitListener.finishInit(0);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        this.debugMode = isDebug;
    }

    @Override
    public void login() {
        // No account call is made: UIN and SESSION get fixed strings and LOGIN_STAT is set to 1
        // before loginDone(0), so hasLogin-based getters return these values afterwards.
        setPropStr("UIN", "GlsdkUid");
        setPropStr("SESSION", "GlsdkSession");
        setPropInt("LOGIN_STAT", 1);
        loginDone(0);
    }

    @Override
    public void logout() {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public String getLoginSession() {
        if (hasLogin()) {
            return getPropStr("SESSION");
        } else {
            // Callers get "not_login" instead of an empty string when hasLogin is false, unlike
            // getLoginUid.
            return "not_login";
        }
    }

    @Override
    public String getLoginUid() {
        if (hasLogin()) {
            return getPropStr("UIN");
        } else {
            return "";
        }
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    /**
     * Support level 5 or higher decides whether image shares may pass content URIs instead of raw
     * file paths.
     */
    private boolean isSupportFileProvider() {
        return api.getGLAppSupportAPI() >= 5;
    }

    @Override
    public void share(ShareInfo shareInfo) {
        if (shareInfo == null) {
            UniSdkUtils.d(TAG, "shareInfo is null");
            shareFinished(false);
            return;
        }
        UniSdkUtils.d(TAG, "share...shareInfo=" + shareInfo.toString());
        String shareType = shareInfo.getType();
        String text = shareInfo.getText();
        String title = shareInfo.getTitle();
        String desc = shareInfo.getDesc();
        String linkUrl = shareInfo.getLink();
        String imgPath = shareInfo.getImage();
        String musicUrl = shareInfo.getMusicUrl();
        // The thumbnail is encoded as lossless PNG (quality 100 has no effect for PNG) and used
        // only by music, video-by-URL and link messages.
        byte[] thumbData = null;
        Bitmap bitmap = shareInfo.getShareThumb();
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            thumbData = output.toByteArray();
        }
        String videoUrl = shareInfo.getVideoUrl();
        SendMessageToGL.Req req = new SendMessageToGL.Req();
        // QR code types skip the installed and API-support checks of the other branch and use
        // their own request object, so req stays unused here.
        if (shareType.startsWith("TYPE_QRCODE_")) {
            String appId = getPropStr("GL_APP_ID");
            String appSecret = getPropStr("GL_APP_SECRET");
            String gameCode = getPropStr("GL_GAME_CODE");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(gameCode)) {
                UniSdkUtils.e(TAG, "appId or appSecret or gameCode is empty");
                shareFinished(false);
                return;
            }
            SendQrcodeToGL.Req qrcodeReq = new SendQrcodeToGL.Req();
            qrcodeReq.param = new GLQrcodeParam(appId, appSecret, gameCode);
            // Any other TYPE_QRCODE_ value leaves qrcodeReq.message unset and still reaches
            // sendRequest.
            if (TYPE_QRCODE_TEXT.equals(shareType)) {
                GLTextMessage glTextMessage = new GLTextMessage();
                glTextMessage.text = text;
                qrcodeReq.message = glTextMessage;
            } else if (TYPE_QRCODE_IMAGE.equals(shareType)) {
                GLPictureMessage glPictureMessage = new GLPictureMessage();
                if (TextUtils.isEmpty(imgPath)) {
                    UniSdkUtils.d(TAG, "image is empty");
                    shareFinished(false);
                    return;
                }
                List<String> imgPathList = new ArrayList<>();
                if (!TextUtils.isEmpty(imgPath)) {
                    // Paths are separated by ";" and at most nine are kept, e.g.
                    // "a.png;b.png;...;k.png" with 11 entries yields the first 9.
                    String[] images = imgPath.split(";");
                    for (int i = 0; i < images.length && i != 9; i++) {
                        imgPathList.add(images[i]);
                    }
                    glPictureMessage.setImagesPath(imgPathList);
                    glPictureMessage.setText(text);
                    qrcodeReq.message = glPictureMessage;
                }
            }
            // The boolean only says whether the request was handed off; the final result arrives
            // later in onQrcodeResult.
            boolean isSend = GLAPIFactory.createQrcodeAPI().sendRequest(myCtx, qrcodeReq, new SendQrcodeToGL.Callback() {
                @Override
                public void onQrcodeResult(SendQrcodeToGL.Resp resp) {
                    // Null and not-ready responses fail without calling extendFuncCall, so the
                    // game only sees the JSON for ready responses.
                    if (resp == null) {
                        UniSdkUtils.d(TAG, "resp is empty");
                        shareFinished(false);
                        return;
                    }
                    if (!resp.isReady()) {
                        UniSdkUtils.d(TAG, "resp is not isReady");
                        shareFinished(false);
                        return;
                    }
                    // The game receives errorCode, errorMessage and shareUrl through
                    // extendFuncCall before shareFinished, which reports success only for
                    // errorCode 0.
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.putOpt("methodId", "onQrcodeResult");
                        jobj.putOpt("channel", CHANNEL);
                        jobj.putOpt("errorCode", resp.errorCode);
                        jobj.putOpt("errorMessage", resp.errorMessage);
                        jobj.putOpt("shareUrl", resp.shareUrl);
                        extendFuncCall(jobj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shareFinished(false);
                        return;
                    }
                    if (resp.errorCode == 0) {
                        shareFinished(true);
                    } else {
                        shareFinished(false);
                    }
                }
            });
            // A refused send reports failure at once, since the callback result is the only other
            // place shareFinished is called on this path.
            if (!isSend) {
                UniSdkUtils.d(TAG, "api.sendRequest fail");
                shareFinished(false);
            }
        } else {
            if (!api.isGLInstalled()) {
                UniSdkUtils.d(TAG, "godlike app is not installed");
                shareFinished(false);
                return;
            }
            if (!api.isGLSupportApi()) {
                UniSdkUtils.d(TAG, "don't support godlike share");
                shareFinished(false);
                return;
            }
            if ("TYPE_TEXT_ONLY".equals(shareType)) {
                GLTextMessage glTextMessage = new GLTextMessage();
                glTextMessage.text = text;
                req.message = glTextMessage;
            } else if ("TYPE_IMAGE".equals(shareType)) {
                GLPictureMessage glPictureMessage = new GLPictureMessage();
                // android版本小于N时兼容老版本
                if (!TextUtils.isEmpty(imgPath)) {
                    // Because the test is strictly greater than N, a device on N itself still
                    // takes the path-list branch below.
                    if (isSupportFileProvider() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        List<Uri> imgUriList = new ArrayList<>();
                        if (!TextUtils.isEmpty(imgPath)) {
                            String[] images = imgPath.split(";");
                            // Each path is turned into a URI through glPictureMessage.getFileUri,
                            // with the same nine-image cap as the path branch.
                            for (int i = 0; i < images.length && i != 9; i++) {
                                imgUriList.add(glPictureMessage.getFileUri(myCtx, images[i]));
                            }
                        }
                        glPictureMessage.setImagesUri(imgUriList);
                        // The context is attached only on the URI branch.
                        glPictureMessage.setContext(myCtx);
                    } else {
                        List<String> imgPathList = new ArrayList<>();
                        String[] images = imgPath.split(";");
                        for (int i = 0; i < images.length && i != 9; i++) {
                            imgPathList.add(images[i]);
                        }
                        glPictureMessage.setImagesPath(imgPathList);
                    }
                } else {
                    // With no image path the share falls back to a single in-memory bitmap, JPEG
                    // at quality 85; if that is also null the share fails.
                    Bitmap bitmap2 = shareInfo.getShareBitmap();
                    if (bitmap2 == null) {
                        UniSdkUtils.d(TAG, "image/bitmap all empty");
                        shareFinished(false);
                        return;
                    }
                    List<byte[]> imgList = new ArrayList<>();
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 85, output);
                    byte[] result = output.toByteArray();
                    UniSdkUtils.d(TAG, "bytesArr.length=" + result.length);
                    imgList.add(result);
                    glPictureMessage.setImagesData(imgList);
                }
                // Text is attached only when non-empty, so an image-only share carries no text.
                if (!TextUtils.isEmpty(text)) {
                    glPictureMessage.setText(text);
                }
                req.message = glPictureMessage;
            } else if ("TYPE_MUSIC".equals(shareType)) {
                GLMusicMessage glMusicMessage = new GLMusicMessage();
                glMusicMessage.musicUrl = musicUrl;
                glMusicMessage.title = title;
                glMusicMessage.description = desc;
                glMusicMessage.content = text;
                glMusicMessage.thumbData = thumbData;

                req.message = glMusicMessage;
            } else if ("TYPE_VIDEO".equals(shareType)) {
                GLVideoMessage glVideoMessage = new GLVideoMessage();
                glVideoMessage.setContext(myCtx);
                glVideoMessage.content = text;
                if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                    glVideoMessage.videoUrl = videoUrl;
                    glVideoMessage.title = title;
                    glVideoMessage.description = desc;
                    glVideoMessage.thumbData = thumbData;
                } else {
                    glVideoMessage.setVideoPath(videoUrl);
                    glVideoMessage.setAutoCreateVideoUri(true);
                }
                req.message = glVideoMessage;
            } else if ("TYPE_LINK".equals(shareType)) {
                GLWebpageMessage glWebpageMessage = new GLWebpageMessage();
                glWebpageMessage.webpageUrl = linkUrl;
                glWebpageMessage.title = title;
                glWebpageMessage.description = desc;
                glWebpageMessage.content = text;
                glWebpageMessage.thumbData = thumbData;
                req.message = glWebpageMessage;
            }
            // Share channel 124 maps to the timeline scene and 125 to the chat scene; other channels
            // leave the request's default scene.
            if (shareInfo.getShareChannel() == 124) {
                req.scene = SendMessageToGL.Req.GLSceneTimeline;
            } else if (shareInfo.getShareChannel() == 125) {
                req.scene = SendMessageToGL.Req.GLSceneSession;
            }
            // Sent through the api built in init; this call's return value is not read.
            api.sendRequest(req);
        }
    }

    @Override
    protected String specialShareChannel(ShareInfo shareInfo) {
        // Both scene channels used in share, 124 and 125, report this plugin's channel name; any
        // other channel reports an empty string.
        if (shareInfo.getShareChannel() == 124 ||
                shareInfo.getShareChannel() == 125) {
            return getChannel();
        } else {
            return "";
        }
    }

    @Override
    public boolean hasPlatform(String platform) {
        // The match ignores case, and before init sets api the result is false.
        if ("GodLike".equalsIgnoreCase(platform) && api != null) {
            return api.isGLInstalled();
        }
        return false;
    }

    @Override
    public void openManager() {

    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        // Reported separately from SDK_VERSION and carries a build suffix.
        return "1.1.0(1)";
    }
}
