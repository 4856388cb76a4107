/*
 * Connects JSON requests from the caller's generic extension calls to a shared screen recorder and
 * a video editing helper, and reports results back through extendFuncCall as JSON strings. init
 * registers the accepted method ids, obtains the recorder singleton and builds a worker handler.
 * extendFunc then parses each request and handles the microphone prompt for startRecord. It either
 * calls the recorder directly or posts trim, merge, mix, cover and recording-state jobs to a
 * single worker looper, which runs them one at a time. startRecord turns the saved request into
 * recorder settings before starting capture, and transcode callbacks are posted to the main looper
 * before being reported.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.cc.screen_record.codec.IRecordCallback;
import com.netease.cc.screen_record.codec.screencapture.ScreenCaptureService;
import com.netease.cc.videoedit.TrimVideo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkCcMoment extends SdkBase implements IRecordCallback, TrimVideo.TrimVideoListener {
    /**
     * Request code derived from the class name's hash, reduced modulo 65535. CODE_REQ_PERMISSION
     * is the next integer and is the code matched when a permission result comes back through
     * extendFunc.
     */
    private static final int CODE_REQ_NEW_MANAGER = Math.abs("SdkCcMoment".hashCode()) % 65535;
    private static final int CODE_REQ_PERMISSION = CODE_REQ_NEW_MANAGER + 1;

    /**
     * Requested before startRecord unless audio is muted or the request sets needPermission to
     * false.
     */
    private static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private static final String VER = "1.3.3.207";
    /**
     * Returned by getChannel and also matched against the channel field of an incoming permission
     * result.
     */
    private static final String CHANNEL = "cc_moment";
    private static final String TAG = "SdkCcMoment";

    /**
     * Method ids a caller puts in the methodId field. init copies them all into sMethodSet, and
     * extendFunc ignores any id not in that set.
     */
    private static final String METHOD_SET_POLICY = "setNewPermissionPolicyEnable";
    private static final String METHOD_START_RECORD = "startRecord";
    private static final String METHOD_STOP_RECORD = "stopRecord";
    private static final String METHOD_RESUME_RECORD = "resumeRecord";
    private static final String METHOD_PAUSE_RECORD = "pauseRecord";

    private static final String METHOD_TRIM_VIDEO = "trimVideo";
    private static final String METHOD_MERGE_VIDEO = "mergeVideo";

    private static final String METHOD_IS_RECORDING = "isRecording";

    private static final String METHOD_MERGE_VIDEO_AUDIO = "mergeVideoWithAudio";
    private static final String METHOD_INIT_GAME_VOICE = "initGameVoice";
    private static final String METHOD_PUSH_GAME_VOICE_DATA = "pushGameVoiceData";
    private static final String METHOD_ENABLE_DEBUG_VOICE = "enableDebugVoice";
    private static final String METHOD_SET_NOTIFICATION_BUILDER = "setNotificationBuilder";

    private static final String METHOD_MIX_AUDIO = "mixAudio";
    private static final String METHOD_CREATE_VIDEO_COVER = "createVideoCover";

    private static final String METHOD_SET_RECORD_CONTEXT = "setRecordContext";
    private static final String METHOD_TRANSCODE_VIDEO = "transcodeVideo";

    private static final String METHOD_SET_PARAMETER = "setParameter";
    private static final String METHOD_SET_PROP_INT = "setCcPropInt";

    private static final String METHOD_UN_INIT_GAME_VOICE = "ccUnInitGameVoice";
    private static final String METHOD_TRIM_VIDEO_ENABLE_LOG = "ccTrimVideoEnableLog";

    private static final String METHOD_ENABLE_AUDIO_PLAYBACK_CAPTURE = "enableAudioPlaybackCapture";

    /**
     * Filled by init. The lookup is case-sensitive, so only exact ids pass, even though later
     * branches compare with equalsIgnoreCase. Until init has run the set is empty and every
     * request is dropped.
     */
    private static final HashSet<String> sMethodSet = new HashSet<>();

    /**
     * Null when CCRecorder.SharedCCRecorder() gives no recorder, in which case extendFunc drops
     * every listed request after the set check.
     */
    private CCRecorder mRecorder;
    /**
     * Request handled on the caller's thread. startRecord reads all recording options from it, and
     * a granted permission result restores it from mPendingStartObj.
     */
    private JSONObject mMomentJsonObj;
    // request of the worker job being run; only touched on the worker thread
    private JSONObject mWorkerJsonObj;
    // startRecord request waiting for the microphone prompt result
    private volatile JSONObject mPendingStartObj;

    /**
     * Message what-codes that WorkerHandler maps to the worker jobs.
     */
    private static final int CODE_TRIM = 1;
    private static final int CODE_MERGE_VIDEOS = 2;
    private static final int CODE_MERGE_VIDEO_AUDIO = 3;
    private static final int CODE_IS_RECORDING = 4;
    private static final int CODE_MIX_AUDIO = 5;
    private static final int CODE_CREATE_VIDEO_COVER = 6;

    /**
     * Built on a single looper, so posted jobs never overlap and each one sets mWorkerJsonObj just
     * before it runs.
     */
    private Handler mWorkerHandler;

    /**
     * Created lazily by newTrimInstance and shared by the trim, merge, mix, cover, transcode and
     * log calls.
     */
    private TrimVideo mTrimVideo;
    /**
     * Main-looper handler created together with mTrimVideo. Transcode callbacks post their JSON
     * here so that extendFuncCall runs on the main thread.
     */
    private Handler mMainHandler;
    /**
     * Set by each transcodeVideo request. onTranscodeProgress drops progress reports while it is
     * false.
     */
    private boolean needTranscodeProgress = false;

    /**
     * Creates the editing helper once, registers this object as its listener and builds
     * mMainHandler in the same step, so a transcode callback already has a handler to post to. It
     * is called before every use of mTrimVideo, from the worker thread and from the caller's
     * thread.
     */
    private void newTrimInstance() {
        if (mTrimVideo == null) {
            mTrimVideo = new TrimVideo();
            mTrimVideo.setListener(this);
            mMainHandler = new CallbackMainHandler(this);
        }
    }

    /**
     * Sets two feature flags on the base SDK at construction, before init runs.
     */
    public SdkCcMoment(Context ctx) {
        super(ctx);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.d(TAG, "init...");
        // Every accepted id is added here. A new method needs a line here as well as a branch in
        // extendFunc, or its requests are ignored.
        sMethodSet.add(METHOD_START_RECORD);
        sMethodSet.add(METHOD_STOP_RECORD);
        sMethodSet.add(METHOD_RESUME_RECORD);
        sMethodSet.add(METHOD_PAUSE_RECORD);
        sMethodSet.add(METHOD_SET_POLICY);
        sMethodSet.add(METHOD_TRIM_VIDEO);
        sMethodSet.add(METHOD_MERGE_VIDEO);

        sMethodSet.add(METHOD_MERGE_VIDEO_AUDIO);
        sMethodSet.add(METHOD_IS_RECORDING);
        sMethodSet.add(METHOD_INIT_GAME_VOICE);
        sMethodSet.add(METHOD_PUSH_GAME_VOICE_DATA);
        sMethodSet.add(METHOD_ENABLE_DEBUG_VOICE);
        sMethodSet.add(METHOD_SET_NOTIFICATION_BUILDER);

        sMethodSet.add(METHOD_MIX_AUDIO);
        sMethodSet.add(METHOD_CREATE_VIDEO_COVER);

        sMethodSet.add(METHOD_SET_RECORD_CONTEXT);
        sMethodSet.add(METHOD_TRANSCODE_VIDEO);
        sMethodSet.add(METHOD_SET_PARAMETER);

        sMethodSet.add(METHOD_SET_PROP_INT);
        sMethodSet.add(METHOD_UN_INIT_GAME_VOICE);

        sMethodSet.add(METHOD_TRIM_VIDEO_ENABLE_LOG);

        sMethodSet.add(METHOD_ENABLE_AUDIO_PLAYBACK_CAPTURE);

        // If this is null, init still completes and reports 0 to the listener. Later recorder
        // requests are then refused in extendFunc.
        mRecorder = CCRecorder.SharedCCRecorder();
        if (null != mRecorder) {
            // callback
            mRecorder.SetRecordCallBack(this);

            // 大于等于 android 14 的手机关闭权限弹框
            if (Build.VERSION.SDK_INT >= 34){
                CCRecorder.SetNewPermissionPolicyEnable(false);
                UniSdkUtils.i(TAG, "SetNewPermissionPolicyEnable false");
            } else {
                CCRecorder.SetNewPermissionPolicyEnable(true);
                UniSdkUtils.i(TAG, "SetNewPermissionPolicyEnable true");
            }
        } else {
            UniSdkUtils.w(TAG, "your devices is not support cc moment");
        }
        // Built on the looper of HandlerThreadUtil's worker thread, and it holds this object only
        // weakly.
        mWorkerHandler = new WorkerHandler(HandlerThreadUtil.getWorkerThread().getLooper(), this);

        // The listener gets 0 whether or not a recorder was obtained.
        if (null != listener) {
            listener.finishInit(0);
        }
    }

    @Override
    public void login() {
        // No real account exists here. Fixed uid and session strings are stored, LOGIN_STAT is set
        // to 1 and the login is reported done with code 0.
        setPropStr("UIN", "SdkCcMomentUid");
        setPropStr("SESSION", "SdkCcMomentSession");
        setPropInt("LOGIN_STAT", 1);
        loginDone(0);
    }

    @Override
    public void logout() {

    }

    @Override
    public String getLoginSession() {
        // Returns "not_login" when hasLogin is false, while getLoginUid returns an empty string in
        // that case.
        if (hasLogin()) {
            return getPropStr("SESSION");
        } else {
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
    public void checkOrder(OrderInfo oinfo) {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        UniSdkUtils.d(TAG, "sdkOnActivityResult..." + requestCode + "/" + resultCode);
        if (null != mRecorder) {
            // Every activity result is forwarded to the recorder. myCtx must be an Activity, or
            // the cast throws.
            mRecorder.onActivityResult((Activity) myCtx, requestCode, resultCode, data);
        }
    }

    @Override
    public void extendFunc(String param) {
        UniSdkUtils.i(TAG, "extendFunc: " + param);
        // API levels below 21 are refused outright. Parse failures and exceptions in any branch
        // below are caught at the end and only printed.
        if (Build.VERSION.SDK_INT < 21) {
            UniSdkUtils.w(TAG, "only support devices in android 5 or above");
            return;
        }

        try {
            JSONObject obj = new JSONObject(param);
            String methodId = obj.optString("methodId");
            String channel = obj.optString("channel");
            // A permission result comes back through this same entry point. startRecord then
            // reuses the request saved in mPendingStartObj by the startRecord call that asked for
            // the permission.
            if (CHANNEL.equals(channel) && "requestPermission".equals(methodId)) {
                int reqCode = obj.optInt("requestCode");
                if (CODE_REQ_PERMISSION == reqCode) {
                    // The boolean from handleRequestResult decides between restarting the parked
                    // startRecord request and reporting a denial.
                    boolean granted = CcMtPermissionUtil.handleRequestResult(obj);
                    if (granted) {
                        this.mMomentJsonObj = mPendingStartObj;
                        startRecord();
                    } else {
                        // A fresh object is reported as a failed startRecord with error
                        // "permission denied", so the caller sees the methodId it originally sent.
                        obj = new JSONObject();
                        obj.putOpt("channel", CHANNEL);
                        obj.putOpt("methodId", METHOD_START_RECORD);
                        obj.putOpt("result", false);
                        obj.putOpt("error", "permission denied");
                        extendFuncCall(obj.toString());
                    }
                }
                // Permission results carrying another request code are consumed here too and never
                // reach the method dispatch.
                return;
            }

            if (!sMethodSet.contains(methodId)) {
                UniSdkUtils.i(TAG, "not for this");
                return;
            }

            if (null == mRecorder) {
                UniSdkUtils.e(TAG, "null recorder.");
                return;
            }

            // 录制
            this.mMomentJsonObj = obj;
            // muteAudio defaults to false and needPermission to true. Muting turns the prompt off,
            // so {"muteAudio":true} records without asking for the microphone.
            boolean isMuteAudio = this.mMomentJsonObj.optBoolean("muteAudio", false);
            boolean needPermission = this.mMomentJsonObj.optBoolean("needPermission", true) && (!isMuteAudio);
            if (METHOD_START_RECORD.equalsIgnoreCase(methodId)) {
                // Runtime permissions apply from API 23. On older versions, or when the permission
                // is already granted, recording starts at once. When it is not granted and
                // needPermission is false, recording also starts without a prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(myCtx, PERMISSION_RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (needPermission) {
                        // Parked here because mMomentJsonObj is replaced by every later request
                        // before the permission result arrives.
                        mPendingStartObj = obj;
                        CcMtPermissionUtil.requestPermission(CHANNEL, myCtx, CODE_REQ_PERMISSION, new String[]{PERMISSION_RECORD_AUDIO});
                        return;
                    }
                }
                startRecord();
            } else if (METHOD_STOP_RECORD.equalsIgnoreCase(methodId)) {
                stopRecord();
            } else if (METHOD_RESUME_RECORD.equalsIgnoreCase(methodId) || METHOD_PAUSE_RECORD.equalsIgnoreCase(methodId)) {
                // Both ids share one recorder call, and the boolean is true only for pauseRecord.
                resumeOrPauseRecord(METHOD_PAUSE_RECORD.equalsIgnoreCase(methodId));
            } else if (METHOD_TRIM_VIDEO.equalsIgnoreCase(methodId)) {
                // Trim, merge, mix and cover jobs run on the worker thread so file work stays off
                // the caller's thread. Each job carries its own request object in the message.
                Message.obtain(mWorkerHandler, CODE_TRIM, obj).sendToTarget();
            } else if (METHOD_MERGE_VIDEO.equalsIgnoreCase(methodId)) {
                int flag = obj.optInt("flag", 0);
                // The merge flag goes in arg1 because the worker reads its other inputs from the
                // request object carried in the message.
                Message.obtain(mWorkerHandler, CODE_MERGE_VIDEOS, flag, 0, obj).sendToTarget();
            } else if (METHOD_MERGE_VIDEO_AUDIO.equalsIgnoreCase(methodId)) {
                Message.obtain(mWorkerHandler, CODE_MERGE_VIDEO_AUDIO, obj).sendToTarget();
            } else if (METHOD_IS_RECORDING.equalsIgnoreCase(methodId)) {
                Message.obtain(mWorkerHandler, CODE_IS_RECORDING, obj).sendToTarget();
            } else if (METHOD_INIT_GAME_VOICE.equalsIgnoreCase(methodId)) {
                // Defaults are 44100 Hz, 1 channel and 16 bits per sample, and optionalSize and
                // optionalAudioPollRateMs default to 0. The recorder's return code is echoed back
                // in the request under result.
                int ret = mRecorder.initGameVoice(obj.optInt("audioSampleRate", 44100),
                        obj.optInt("channels", 1),
                        obj.optInt("bitsPerSample", 16),
                        obj.optInt("optionalSize"),
                        obj.optInt("optionalAudioPollRateMs"));
                try {
                    obj.putOpt("result", ret);
                    extendFuncCall(obj.toString());
                } catch (Exception ex) {
                    // ignored
                }
            } else if (METHOD_ENABLE_DEBUG_VOICE.equalsIgnoreCase(methodId)) {
                // The debug voice state changes only when both pushPath and pollPath are given.
                // enable defaults to true.
                boolean enable = obj.optBoolean("enable", true);
                if (obj.has("pushPath") && obj.has("pollPath")) {
                    mRecorder.enableDebugVoice(enable, obj.optString("pushPath"), obj.optString("pollPath"));
                }
            } else if (METHOD_PUSH_GAME_VOICE_DATA.equalsIgnoreCase(methodId)) {
                // voiceData is a JSON array of integers, and each is cast to a byte, so 200
                // becomes -56 and 300 becomes 44. size is passed separately and is not compared
                // with the array length. A missing or empty array returns with no reply.
                if (obj.has("voiceData") && obj.has("size")) {
                    JSONArray array = obj.optJSONArray("voiceData");
                    if (null == array || array.length() <= 0) {
                        return;
                    }
                    byte[] data = new byte[array.length()];
                    for (int i = 0; i != data.length; i++) {
                        data[i] = (byte) array.optInt(i);
                    }
                    int ret = mRecorder.pushGameVoiceData(data, obj.optInt("size"));
                    obj.put("result", ret);
                    extendFuncCall(obj.toString());
                }
            } else if (METHOD_SET_POLICY.equalsIgnoreCase(methodId)) {
                // enable defaults to true. The call overrides the choice made by API level in
                // init.
                CCRecorder.SetNewPermissionPolicyEnable(obj.optBoolean("enable", true));
            } else if (METHOD_MIX_AUDIO.equalsIgnoreCase(methodId)) {
                Message.obtain(mWorkerHandler, CODE_MIX_AUDIO, obj).sendToTarget();
            } else if (METHOD_CREATE_VIDEO_COVER.equalsIgnoreCase(methodId)) {
                Message.obtain(mWorkerHandler, CODE_CREATE_VIDEO_COVER, obj).sendToTarget();
            } else if (METHOD_TRANSCODE_VIDEO.equalsIgnoreCase(methodId)) {
                // need_progress takes priority over needProgress. With both absent the flag is
                // false and no progress is reported.
                needTranscodeProgress = obj.optBoolean("need_progress", obj.optBoolean("needProgress"));
                transcodeVideo(obj);
            } else if (METHOD_SET_PARAMETER.equalsIgnoreCase(methodId)) {
                // This JSON-only form passes null as the parameter payload. The overload with
                // extra objects passes those objects instead.
                int id = obj.optInt("id");
                mRecorder.setParameter(id, null);
            } else if (METHOD_SET_PROP_INT.equals(methodId)) {
                String propName = obj.optString("propName");
                int propVal = obj.optInt("propVal");
                mRecorder.setPropInt(propName, propVal);
            } else if (METHOD_UN_INIT_GAME_VOICE.equals(methodId)) {
                if (mRecorder != null) {
                    mRecorder.unInitGameVoice();
                } else {
                    UniSdkUtils.e(TAG, "call " + METHOD_UN_INIT_GAME_VOICE + " failed, because mRecorder is null.");
                }
            } else if (METHOD_TRIM_VIDEO_ENABLE_LOG.equals(methodId)) {
                boolean enable = obj.optBoolean("enable");
                // Creates the editing helper if needed, so logging can be switched before any
                // editing job runs.
                newTrimInstance();
                if (mTrimVideo != null) {
                    mTrimVideo.enableLog(enable);
                } else {
                    UniSdkUtils.e(TAG, "call " + METHOD_TRIM_VIDEO_ENABLE_LOG + " failed, because mTrimVideo is null.");
                }
            } else if (METHOD_ENABLE_AUDIO_PLAYBACK_CAPTURE.equals(methodId)) {
                // result is true whenever the recorder exists, and false only when it is null.
                boolean success = true;
                if (mRecorder != null) {
                    UniSdkUtils.d(TAG, "call " + METHOD_ENABLE_AUDIO_PLAYBACK_CAPTURE + " success");
                    mRecorder.enableAudioPlaybackCapture(obj.optBoolean("enable"));
                } else {
                    success = false;
                    UniSdkUtils.e(TAG, "call " + METHOD_ENABLE_AUDIO_PLAYBACK_CAPTURE + " failed, because mRecorder is null.");
                }
                obj.put("result", success);
                extendFuncCall(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void extendFunc(String param, Object... obj) {
        UniSdkUtils.i(TAG, "extendFunc: " + param + ", " + Arrays.toString(obj));
        // Handles requests that carry non-JSON arguments such as raw bytes or a notification
        // builder. The id must still be in sMethodSet, and permission results are not handled in
        // this form.
        if (Build.VERSION.SDK_INT < 21) {
            UniSdkUtils.w(TAG, "only support devices in android 5 or above");
            return;
        }

        try {
            JSONObject json = new JSONObject(param);
            String methodId = json.optString("methodId");
            if (!sMethodSet.contains(methodId)) {
                return;
            }

            if (null == mRecorder) {
                UniSdkUtils.e(TAG, "null recorder.");
                return;
            }

            if (METHOD_PUSH_GAME_VOICE_DATA.equalsIgnoreCase(methodId)) {
                if (null == obj || obj.length <= 0) {
                    return;
                }
                // ntExtendFunc(json, byte[])
                if (obj.length == 1) {
                    // With exactly one argument, it must be a byte array, or the cast throws and
                    // is caught below. size defaults to the array's length.
                    byte[] data = (byte[]) obj[0];
                    int ret = mRecorder.pushGameVoiceData(data, json.optInt("size", data.length));
                    json.put("result", ret);
                    extendFuncCall(json.toString());
                } else {
                    UniSdkUtils.w(TAG, "call ntExtendFunc(json, byte[])");
                }
            } else if (METHOD_SET_NOTIFICATION_BUILDER.equalsIgnoreCase(methodId)) {
                if (null == obj || obj.length <= 0) {
                    return;
                }
                if (obj.length == 1 && (obj[0] instanceof Notification.Builder)) {
                    // The builder passed in is captured, and a new notification is built from it
                    // each time the recorder asks. The context and builder given to Build are not
                    // used.
                    final Notification.Builder builder = (Notification.Builder) obj[0];
                    CCRecorder.SetNotificationBuilder(new ScreenCaptureService.NotificationBuilder() {
                        @Override
                        public Notification Build(Context ctx, Notification.Builder b) {
                            return builder.build();
                        }
                    });
                } else {
                    UniSdkUtils.w(TAG, "call ntExtendFunc(json, android.app.Notification.Builder)");
                }
            } else if (METHOD_SET_RECORD_CONTEXT.equalsIgnoreCase(methodId)) {
                if (null == obj || 1 >= obj.length) { // requires at least 2 arguments
                    return;
                }
                // Recorder parameter id 256 receives the whole argument array unchanged.
                mRecorder.setParameter(256, obj);
            } else if (METHOD_SET_PARAMETER.equalsIgnoreCase(methodId)) {
                if (null == obj || 1 > obj.length) {
                    return;
                }
                // The id comes from the JSON and the payload from the extra arguments, of which at
                // least one is required.
                int id = json.optInt("id");
                mRecorder.setParameter(id, obj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resumeOrPauseRecord(boolean isPause) {
        if (null != mRecorder) {
            // Only the recorder's return code is logged, and no reply is sent to the caller.
            int ret = mRecorder.pauseRecord(isPause);
            UniSdkUtils.i(TAG, "pauseRecord(" + isPause + "):" + ret);
        }
    }

    private void stopRecord() {
        if (null != mRecorder) {
            // The shared MEDIA_PROJECTION_MANAGER_IN_USE property is cleared only when the
            // recorder returns 0. Any other code leaves it as it was, and startRecord keeps
            // refusing while it equals 1.
            int ret = mRecorder.stopRecord();
            UniSdkUtils.i(TAG, "stop:" + ret);
            boolean succ = (ret == 0);
            if (succ) {
                SdkMgr.getInst().setPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 0);
            }
        }
    }

    private void startRecord() {
        // Options are read from mMomentJsonObj and applied to the recorder before the final
        // startRecord call. Absent watermark, crop and lookup options reset the matching recorder
        // state, so settings from an earlier recording do not carry over. Any exception aborts the
        // start and is only printed.
        if (null == mMomentJsonObj) {
            UniSdkUtils.e(TAG, "null mMomentJsonObj");
            return;
        }

        try {
            // When this shared property equals 1, the request is answered with result false and an
            // error, and capture is not started.
            boolean useMediaProjectionMgr = SdkMgr.getInst().getPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 0) == 1;
            if (useMediaProjectionMgr) {
                UniSdkUtils.w(TAG, "media projection is in used.");
                mMomentJsonObj.putOpt("result", false);
                mMomentJsonObj.putOpt("error", "media projection is in used.");
                extendFuncCall(mMomentJsonObj.toString());
                return;
            }

            // configs
            int quality = mMomentJsonObj.optInt("quality"); // 1:self, 2:hight, 3:middle, 4:low
            int width = mMomentJsonObj.optInt("width");
            int height = mMomentJsonObj.optInt("height");
            int fps = mMomentJsonObj.optInt("fps");
            int bitrate = mMomentJsonObj.optInt("vbr");
            boolean isMuteAudio = mMomentJsonObj.optBoolean("muteAudio", false);
            String path = mMomentJsonObj.optString("fileOutput");
            String cachePath = mMomentJsonObj.optString("coverPath");
            float cacheScale = (float) mMomentJsonObj.optDouble("coverScale", 1.0);
            // coverMode defaults by the cover path's suffix: 0 for a name ending in ".png", and 1
            // for anything else, including an empty path.
            int cacheMode = mMomentJsonObj.optInt("coverMode", cachePath.endsWith(".png") ? 0 : 1);
            boolean watermark = mMomentJsonObj.optBoolean("enableCCWaterMark");
            // A missing cache_record_mode reads as 0.
            int cacheRecordMode = mMomentJsonObj.optInt("cache_record_mode");

            // The output path falls back from fileOutput to path, and then to a timestamped file
            // further down.
            if (TextUtils.isEmpty(path)) {
                path = mMomentJsonObj.optString("path");
            }

            // Caller quality codes become recorder levels here. 0 (unset) becomes 1, 1 means a
            // custom size and rate, and 2, 3 and 4 become 0, 1 and 2. Negative codes such as -3
            // drop below zero after the subtraction and end up as 1.
            if (0 == quality) {
                UniSdkUtils.w(TAG, "quality not set...");
                mMomentJsonObj.putOpt("quality", 3); // default to middle quality
                quality = 1; // middle
            } else if (1 == quality) {
                quality = -1; // reset the flag value,later check if has the correct value of quality
                UniSdkUtils.i(TAG, "customer params");
                // Custom mode needs width, height, bitrate and fps all above zero, or it falls
                // back to level 1. When all four are set, quality stays -1 so setQuality is
                // skipped below.
                if (0 < width && 0 < height && 0 < bitrate && 0 < fps) {
                    mRecorder.setWdith(width);
                    mRecorder.setHeight(height);
                    // values up to 2000 are taken as kbps
                    if (bitrate <= 2000) {
                        // Example: vbr 1500 becomes 1,500,000, while vbr 4000000 is passed
                        // unchanged.
                        mRecorder.setBitrate(bitrate * 1000);
                    } else {
                        mRecorder.setBitrate(bitrate);
                    }
                    mRecorder.setFps(fps);
                } else {
                    UniSdkUtils.w(TAG, "customer params but no params set...");
                    quality = 1; // middle
                }
            } else {
                // Example: quality 4 becomes 2, quality 2 becomes 0 and quality 5 becomes 3.
                quality -= 2;
                if (quality < 0) {
                    quality = 1;
                }
            }

            if (TextUtils.isEmpty(path)) {
                UniSdkUtils.w(TAG, "path not set...");
                // The name is the current time in milliseconds plus ".mp4" inside the app's
                // external files directory. The chosen path is written back into the request as
                // fileOutput.
                File file = new File(myCtx.getExternalFilesDir(null), System.currentTimeMillis() + ".mp4");
                path = file.getPath();
                mMomentJsonObj.putOpt("fileOutput", path);
            }

            // water mark
            if (mMomentJsonObj.has("rec_ext")) {
                try {
                    JSONObject obj = mMomentJsonObj.optJSONObject("rec_ext");
                    if (null == obj) {
                        mRecorder.enabeDrawWaterMark(false);
                    } else {
                        if (TextUtils.isEmpty(obj.optString("waterImageInAssets"))
                                && TextUtils.isEmpty(obj.optString("waterImage"))) {
                            mRecorder.enabeDrawWaterMark(false);
                        } else {
                            // The presence of a key picks the branch, so waterImageInAssets is
                            // tried before waterImage even when it is empty. A failed load clears
                            // the bitmap and disables the watermark.
                            if (obj.has("waterImageInAssets")) {
                                Bitmap bitmap = getImageFromAssetsFile(obj.optString("waterImageInAssets"));
                                if (null != bitmap) {
                                    UniSdkUtils.i(TAG, "assets water image loaded");
                                    mRecorder.enabeDrawWaterMark(true);
                                    int offsetX = obj.optInt("offsetLeftTopX", 0);
                                    int offsetY = obj.optInt("offsetLeftTopY", 0);
                                    int location = obj.optInt("locationBase", 0);
                                    // With no offsets and no location base, the short overload is
                                    // used. Otherwise the offsets and location are passed too.
                                    // waterImageWidth defaults to 200.
                                    if (0 == offsetX && 0 == offsetY && 0 == location) {
                                        mRecorder.setExternalWaterMarkBitmap(bitmap, obj.optInt("waterImageWidth", 200));
                                    } else {
                                        mRecorder.setExternalWaterMarkBitmap(bitmap, obj.optInt("waterImageWidth", 200),
                                                offsetX, offsetY, location);
                                    }
                                } else {
                                    UniSdkUtils.e(TAG, "assets water image not exist or fail to load");
                                    mRecorder.setExternalWaterMarkBitmap(null, 0);
                                    mRecorder.enabeDrawWaterMark(false);
                                }
                            } else if (obj.has("waterImage")) {
                                String imgPath = obj.optString("waterImage");
                                // The file is decoded only when it exists. A missing file or a
                                // failed decode gives null.
                                Bitmap bitmap = (new File(imgPath)).exists() ? BitmapFactory.decodeFile(imgPath) : null;
                                if (null != bitmap) {
                                    UniSdkUtils.i(TAG, "water image from storage loaded");
                                    mRecorder.enabeDrawWaterMark(true);
                                    int offsetX = obj.optInt("offsetLeftTopX", 0);
                                    int offsetY = obj.optInt("offsetLeftTopY", 0);
                                    int location = obj.optInt("locationBase", 0);
                                    if (0 == offsetX && 0 == offsetY && 0 == location) {
                                        mRecorder.setExternalWaterMarkBitmap(bitmap, obj.optInt("waterImageWidth", 200));
                                    } else {
                                        mRecorder.setExternalWaterMarkBitmap(bitmap, obj.optInt("waterImageWidth", 200),
                                                offsetX, offsetY, location);
                                    }
                                } else {
                                    UniSdkUtils.e(TAG, "water image from storage not exist or fail to load");
                                    mRecorder.setExternalWaterMarkBitmap(null, 0);
                                    mRecorder.enabeDrawWaterMark(false);
                                }
                            } else {
                                mRecorder.setExternalWaterMark(obj.toString());
                                mRecorder.enabeDrawWaterMark(true);
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Watermark errors are caught here so the rest of the setup still runs.
                    t.printStackTrace();
                }
            } else {
                mRecorder.enabeDrawWaterMark(false);
            }

            // The recorder's own watermark is switched by enableCCWaterMark, which defaults to
            // false, separately from the external image above.
            mRecorder.enableDrawCCWaterMark(watermark);

            // Skipped only in custom mode with complete parameters, where quality was left at -1.
            if (quality >= 0) {
                mRecorder.setQuality(quality);
            }

            if (mMomentJsonObj.has("region") || mMomentJsonObj.has("cropRegion")) {
                //x,y,w,h,x_ratio,y_ratio,w_ratio,h_ratio
                JSONObject json = mMomentJsonObj.optJSONObject("region");
                if (null == json) {
                    json = mMomentJsonObj.optJSONObject("cropRegion");
                }
                if (null == json) {
                    UniSdkUtils.w(TAG, "invalid json object for region");
                    mRecorder.SetRecordRect(null);
                } else {
                    // Each ratio key falls back to its plain name (x, y, width, height) and then
                    // to 0, 0, 1, 1, which spans the full screen.
                    float x_ratio = (float) json.optDouble("x_ratio", json.optDouble("x", 0));
                    float y_ratio = (float) json.optDouble("y_ratio", json.optDouble("y", 0));
                    float w_ratio = (float) json.optDouble("w_ratio", json.optDouble("width", 1));
                    float h_ratio = (float) json.optDouble("h_ratio", json.optDouble("height", 1));
                    // RectF takes left, top, right, bottom, so the width and height ratios act as
                    // the right and bottom edges. An edge below its left or top, or above 1.0,
                    // turns cropping off. Example: x 0.25 with width 0.75 keeps the middle half
                    // horizontally.
                    if (w_ratio < x_ratio || h_ratio < y_ratio
                            || w_ratio > 1.0f || h_ratio > 1.0f) {
                        UniSdkUtils.w(TAG, "invalid x/y/w/h for region");
                        mRecorder.SetRecordRect(null);
                    } else {
                        RectF rect = new RectF(x_ratio, y_ratio, w_ratio, h_ratio);
                        mRecorder.SetRecordRect(rect);
                    }
                }
            } else {
                mRecorder.SetRecordRect(null); // disable the cropped region by default
            }

            // lut
            if (mMomentJsonObj.has("lutImage") || mMomentJsonObj.has("lut_image")) {
                // lutImage takes priority over lut_image. The level comes from lutLevel, then
                // lut_level, and otherwise defaults to 10.
                String lutImg = mMomentJsonObj.optString("lutImage", mMomentJsonObj.optString("lut_image"));
                File lut = new File(lutImg);
                int level = mMomentJsonObj.optInt("lutLevel", mMomentJsonObj.optInt("lut_level", 10));
                // The lookup image must be an existing, non-empty regular file, or the lookup is
                // turned off.
                if (TextUtils.isEmpty(lutImg)
                        || !lut.exists() || !lut.isFile() || 0 >= lut.length()) {
                    UniSdkUtils.w(TAG, "lutImage invalid, lut function disable");
                    mRecorder.setLut(null, 0);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(lutImg);
                    mRecorder.setLut(bitmap, level);
                }
            } else {
                mRecorder.setLut(null, 0);
            }

            // cache
            if (!TextUtils.isEmpty(cachePath) || 0 <= cacheRecordMode) {
                JSONObject settingsJsonObj = new JSONObject();
                if (!TextUtils.isEmpty(cachePath)) {
                    JSONObject cacheJsonObj = new JSONObject();
                    cacheJsonObj.putOpt("path", cachePath);
                    cacheJsonObj.putOpt("scale", cacheScale);
                    cacheJsonObj.putOpt("mode", cacheMode);
                    settingsJsonObj.putOpt("cover_image", cacheJsonObj);
                }
                if (0 <= cacheRecordMode) {
                    settingsJsonObj.putOpt("cache_record_mode", cacheRecordMode);
                }
                UniSdkUtils.i(TAG, "configRecorderSettings::::" + settingsJsonObj);
                mRecorder.configRecorderSettings(settingsJsonObj.toString());
            }

            // log
            String logPath = mMomentJsonObj.optString("logPath");
            // Logging is on exactly when logPath is non-empty.
            mRecorder.enableLog(!TextUtils.isEmpty(logPath), logPath);

            // frameInterval defaults to 1.
            mRecorder.setIFrameInterval((float) mMomentJsonObj.optDouble("frameInterval", 1));
            mRecorder.setMoviePath(path);

            mRecorder.enableRecordAudio(!isMuteAudio);

            // Capture starts on myCtx, which must be an Activity for the cast to succeed.
            mRecorder.startRecord((Activity) myCtx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Bitmap getImageFromAssetsFile(String name) {
        // Opens the named asset and decodes it. A failure to open it, or a stream that does not
        // decode, gives null, which the watermark code treats as a load failure.
        Bitmap image = null;
        AssetManager am = myCtx.getResources().getAssets();
        try {
            InputStream is = am.open(name);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    private void transcodeVideo(JSONObject json) {
        // Runs on the caller's thread. No reply is built here, and reports come only from the
        // onTranscode callbacks.
        newTrimInstance();
        mTrimVideo.transcodeVideoByMediaCodec(json);
    }

    private void trim() {
        // Runs on the worker thread with the request taken from mWorkerJsonObj. The request is
        // echoed back with result set to trim's code, or -1 if trim throws.
        JSONObject mMomentJsonObj = mWorkerJsonObj;
        newTrimInstance();

        String input = mMomentJsonObj.optString("fileInput");
        String output = mMomentJsonObj.optString("fileOutput");
        int start = mMomentJsonObj.optInt("start");
        int end = mMomentJsonObj.optInt("end");
        // Values of 1000 or more are divided by 1000 using integer division, and smaller ones stay
        // as they are. Example: start 5500 and end 2000 become 5 and 2. end is then raised to 6,
        // so the range is never empty.
        if (start >= 1000) {
            start = start / 1000;
        }
        if (end >= 1000) {
            end = end / 1000;
        }
        if (end <= start) {
            end = start + 1;
        }
        int ret = -1;
        try {
            ret = mTrimVideo.trim(input, output, start, end);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            mMomentJsonObj.putOpt("result", ret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        extendFuncCall(mMomentJsonObj.toString());
    }

    private void merge(int mergeFlag) {
        // The flag comes from the message's arg1. An empty or missing fileInputs array returns
        // without any reply.
        JSONObject mMomentJsonObj = mWorkerJsonObj;
        newTrimInstance();

        JSONArray array = mMomentJsonObj.optJSONArray("fileInputs");
        if (null == array || 0 == array.length()) {
            return;
        }
        ArrayList<String> input = new ArrayList<>(array.length());
        boolean ret = false;
        for (int i = 0; i != array.length(); i++) {
            input.add(array.optString(i));
        }
        String output = mMomentJsonObj.optString("fileOutput");
        // If any input path does not exist, mergeVideoList is not called and result stays false.
        boolean allExist = true;
        for (String in : input) {
            File file = new File(in);
            if (!file.exists()) {
                allExist = false;
                break;
            }
        }
        if (allExist) {
            try {
                ret = mTrimVideo.mergeVideoList(input, output, mergeFlag);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            UniSdkUtils.e(TAG, "input file(s) not exist.");
        }
        try {
            mMomentJsonObj.putOpt("result", ret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        extendFuncCall(mMomentJsonObj.toString());
    }

    private void mergeVa() {
        JSONObject mMomentJsonObj = mWorkerJsonObj;
        newTrimInstance();

        String input1 = mMomentJsonObj.optString("videoInput");
        String input2 = mMomentJsonObj.optString("audioInput");
        String output = mMomentJsonObj.optString("fileOutput");

        // If videoInput, audioInput or fileOutput is missing or empty, the method returns without
        // any reply.
        if (TextUtils.isEmpty(input1) || TextUtils.isEmpty(input2) || TextUtils.isEmpty(output)) {
            UniSdkUtils.e(TAG, "invalid params.");
            return;
        }

        int ret = -1;
        String msg = null;
        // If either file is missing, result is -1 with msg "input files not exist". Otherwise
        // result is addaudio's code and msg stays null, and putOpt leaves a null value out.
        boolean allExist = new File(input1).exists() && new File(input2).exists();
        if (allExist) {
            try {
                ret = mTrimVideo.addaudio(input1, input2, output);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            msg = "input files not exist";
            UniSdkUtils.e(TAG, msg);
        }

        try {
            mMomentJsonObj.putOpt("result", ret);
            mMomentJsonObj.putOpt("msg", msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        extendFuncCall(mMomentJsonObj.toString());
    }

    // mixes an audio track into a video
    private void mixAudio() {
        // Options come from the nested param object, or else from a copy of the whole request
        // minus methodId. Copying keeps the reply sent to the caller unchanged.
        JSONObject mMomentJsonObj = mWorkerJsonObj;
        newTrimInstance();

        try {
            JSONObject param;
            if (mMomentJsonObj.has("param")) {
                param = mMomentJsonObj.optJSONObject("param");
            } else {
                UniSdkUtils.w(TAG, "no param found, by pass the original json");
                param = new JSONObject(mMomentJsonObj.toString());
                param.remove("methodId");
            }
            UniSdkUtils.i(TAG, "param for mixAudio: " + param);
            String[] values = new String[]{
                    "video_path",
                    "audio_path",
                    "save_path",
                    "video_volume",
                    "audio_volume",
                    "start_time",
                    "end_time",
                    "loop",
                    "is_volume_ratio",
                    "video_volume_ratio",
                    "audio_volume_ratio"
            };
            StringBuilder builder = new StringBuilder();
            boolean hasAllPropTrue = true;
            // All eleven keys must be present. Missing keys are joined in list order, for example
            // "'end_time,loop' not found", and stored in msg instead of a result, and mixAudio is
            // not called.
            for (String value : values) {
                if (!param.has(value)) {
                    if (0 < builder.length()) {
                        builder.append(",");
                    }
                    builder.append(value);
                    hasAllPropTrue = false;
                }
            }
            if (hasAllPropTrue) {
                int ret = mTrimVideo.mixAudio(param);
                mMomentJsonObj.putOpt("result", ret);
            } else {
                String msg = "'" + builder.toString() + "' not found";
                mMomentJsonObj.putOpt("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        extendFuncCall(mMomentJsonObj.toString());
    }

    private void createVideoCover() {
        // Finds its options the same way mixAudio does: from the nested param object or from a
        // copy of the request.
        JSONObject mMomentJsonObj = mWorkerJsonObj;
        newTrimInstance();

        try {
            JSONObject param;
            if (mMomentJsonObj.has("param")) {
                param = mMomentJsonObj.optJSONObject("param");
            } else {
                UniSdkUtils.w(TAG, "no param found, by pass the original json");
                param = new JSONObject(mMomentJsonObj.toString());
                param.remove("methodId");
            }

            // accept camelCase keys as their snake_case form
            if (!param.has("video_path") && param.has("videoPath")) {
                // remove returns the camelCase value, so it moves under the snake_case key. When
                // both forms exist, the snake_case one is kept and the camelCase one stays in
                // place.
                param.putOpt("video_path", param.remove("videoPath"));
            }

            if (!param.has("image_path") && param.has("imagePath")) {
                param.putOpt("image_path", param.remove("imagePath"));
            }

            UniSdkUtils.i(TAG, "param for getCover: " + param);
            String[] values = new String[]{
                    "video_path",
                    "image_path",
                    "scale",
                    "mode",
            };
            StringBuilder builder = new StringBuilder();
            boolean hasAllPropTrue = true;
            for (String value : values) {
                if (!param.has(value)) {
                    if (0 < builder.length()) {
                        builder.append(",");
                    }
                    builder.append(value);
                    hasAllPropTrue = false;
                }
            }
            // video_path, image_path, scale and mode must all be present. getCover's boolean is
            // reported as result, or else a msg names the missing keys.
            if (hasAllPropTrue) {
                boolean ret = mTrimVideo.getCover(param);
                mMomentJsonObj.putOpt("result", ret);
            } else {
                String msg = "'" + builder.toString() + "' not found";
                mMomentJsonObj.putOpt("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        extendFuncCall(mMomentJsonObj.toString());
    }

    private void getRecordingState() {
        JSONObject mMomentJsonObj = mWorkerJsonObj;
        // Reports false when the recorder is missing. result and isRecording always carry the same
        // value.
        boolean recording = false;
        if (null != mRecorder) {
            recording = mRecorder.isRecording();
        }
        UniSdkUtils.i(TAG, "isRecording: " + recording);
        try {
            mMomentJsonObj.putOpt("result", recording);// recording=true-》result=true
            mMomentJsonObj.putOpt("isRecording", recording);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        extendFuncCall(mMomentJsonObj.toString());
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion() + "(1)";
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    public void onStart() {
        UniSdkUtils.i(TAG, "onStart");
        try {
            // Each call sends the caller a startRecord message with result true.
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "startRecord");
            obj.putOpt("result", true);
            extendFuncCall(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        UniSdkUtils.i(TAG, "onStop");
        try {
            // Each call sends a stopRecord message that has no result field.
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "stopRecord");
            extendFuncCall(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int error, String info) {
        UniSdkUtils.e(TAG, "onError: " + error + ", " + info);
        // The recorder is stopped first, which also clears the shared media projection property
        // when the stop returns 0. errorRecord is then reported with the code and text.
        stopRecord();
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "errorRecord");
            obj.putOpt("result", false);
            obj.putOpt("code", error);
            obj.putOpt("error", info);
            extendFuncCall(obj.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onEvent(int eventType, JSONObject event) {
        UniSdkUtils.e(TAG, "onEvent: " + eventType + ", " + event);
        try {
            // The event is copied through its string form, so adding methodId does not change the
            // object that was passed in.
            JSONObject obj = new JSONObject(event.toString());
            obj.putOpt("methodId", "onEvent");
            extendFuncCall(obj.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onTranscodeCompleted(final int status) {
        UniSdkUtils.i(TAG, "onTranscodeCompleted: " + status);
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "onTranscodeCompleted");
            obj.putOpt("code", status);
            // Posted to mMainHandler, so extendFuncCall runs on the main looper whichever thread
            // raised the callback. The other transcode callbacks below do the same.
            Message.obtain(mMainHandler, 0, obj.toString()).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTranscodeFailed(final Throwable throwable) {
        UniSdkUtils.i(TAG, "onTranscodeFailed: " + throwable);
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "onTranscodeFailed");
            obj.putOpt("throwable", throwable);
            Message.obtain(mMainHandler, 0, obj.toString()).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTranscodeProgress(final double progress) {
        UniSdkUtils.i(TAG, "onTranscodeProgress: " + progress);
        if (!this.needTranscodeProgress) {
            // progress is only reported when requested
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "onTranscodeProgress");
            obj.putOpt("progress", progress);
            Message.obtain(mMainHandler, 0, obj.toString()).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTranscodeCanceled() {
        UniSdkUtils.i(TAG, "onTranscodeCanceled");
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("methodId", "onTranscodeCanceled");
            Message.obtain(mMainHandler, 0, obj.toString()).sendToTarget();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the SDK only weakly, so queued jobs do not keep it alive, and messages are dropped
     * once it is gone. Unknown codes match no case and do nothing.
     */
    private static class WorkerHandler extends Handler {
        private final WeakReference<SdkCcMoment> mRef;

        WorkerHandler(Looper l, SdkCcMoment ref) {
            super(l);
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            SdkCcMoment ref = mRef.get();
            if (null == ref) {
                UniSdkUtils.e(TAG, "null ref.");
                return;
            }
            // Stored before dispatch because each job method reads its request from mWorkerJsonObj
            // rather than taking it as a parameter.
            ref.mWorkerJsonObj = (JSONObject) msg.obj;
            switch (msg.what) {
                case CODE_TRIM: {
                    ref.trim();
                }
                break;
                case CODE_MERGE_VIDEOS: {
                    ref.merge(msg.arg1);
                }
                break;
                case CODE_MERGE_VIDEO_AUDIO: {
                    ref.mergeVa();
                }
                break;
                case CODE_IS_RECORDING: {
                    ref.getRecordingState();
                }
                break;
                case CODE_MIX_AUDIO: {
                    ref.mixAudio();
                }
                break;
                case CODE_CREATE_VIDEO_COVER: {
                    ref.createVideoCover();
                }
                break;
            }
        }
    }

    /**
     * Hands each posted JSON string to extendFuncCall on the main looper, and drops it if the SDK
     * has been collected.
     */
    private static class CallbackMainHandler extends Handler {
        private final WeakReference<SdkCcMoment> mRef;

        CallbackMainHandler(SdkCcMoment ref) {
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            SdkCcMoment ref = mRef.get();
            if (null == ref) {
                UniSdkUtils.e(TAG, "null ref.");
                return;
            }
            ref.extendFuncCall((String) msg.obj);
        }
    }
}
