/*
 * Runs a camera-based face check. It first walks the user through camera and microphone permission
 * notes, then builds the layout, asks FaceDetectViewModel for its setup and starts a live preview.
 * Each preview frame passes through an effect helper and, in some states, a face detector. A
 * status value drives a small state machine: searching for a face, a three-second countdown,
 * recording, and a restart prompt. In the light-detection flow the background steps through a list
 * of timed colours while recording; otherwise a fixed countdown ends the recording. A finished
 * recording goes to LoopUploadActivity, whose result either restarts detection or is passed back
 * to the caller.
 */
package com.netease.gl.glidentify.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.activity.viewmodel.FaceDetectViewModel;
import com.netease.gl.glidentify.bean.FaceDetectInitResult;
import com.netease.gl.glidentify.bean.RgbItem;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.CameraAudioPermissionUtils;
import com.netease.gl.glidentify.utils.DetectRefreshHelper;
import com.netease.gl.glidentify.utils.DisplayCutoutUtils;
import com.netease.gl.glidentify.utils.FaceRecognizeHelper;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.IdCardVideoEffectHelper;
import com.netease.gl.glidentify.utils.NetworkUtil;
import com.netease.gl.glidentify.utils.NotifyHelper;
import com.netease.gl.glidentify.utils.ScreenUtil;
import com.netease.gl.glidentify.video.CameraPreviewCallBack;
import com.netease.gl.glidentify.video.MediaRecord;
import com.netease.gl.glidentify.video.VideoError;
import com.netease.gl.glidentify.video.cameraview.CameraException;
import com.netease.gl.glidentify.video.cameraview.CameraListener;
import com.netease.gl.glidentify.video.cameraview.CameraView;
import com.netease.gl.glidentify.video.cameraview.PictureResult;
import com.netease.gl.glidentify.video.cameraview.VideoResult;
import com.netease.gl.glidentify.video.utils.DLog;
import com.netease.gl.glidentify.video.views.facedetect.CircleBorderView;
import com.netease.gl.glidentify.video.views.facedetect.CoverageClearView;
import com.netease.gl.glidentify.video.views.facedetect.CoverageMaskView;
import com.netease.gl.glidentify.video.views.facedetect.ImageProgressView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * init can be reached from the permission dialogs, from onRequestPermissionsResult, or from
 * onResume after the settings screen. mInited only guards the permission-result path.
 */
public class FaceDetectActivity extends LogActivity {

    /**
     * Intent extra keys read in parseIntent and forwarded unchanged to LoopUploadActivity.
     */
    public static final String ID = "id";
    public static final String NAME = "name";

    /**
     * Request code for the upload screen; onActivityResult reacts only to this code.
     */
    private static final int LOOP_UPLOAD_REQUEST_CODE = 100;
    private static final String TAG = "FaceDetectActivity";

    /**
     * SharedPreferences file and flags that record whether each explanation dialog has been shown,
     * so each appears at most once while the preference is kept.
     */
    public static final String SP_NAME = "identify_sdk";
    public static final String SP_HAS_CHECK_CAMERA = "identify_sdk_has_check_camera";
    public static final String SP_HAS_CHECK_AUDIO = "identify_sdk_has_check_audio";

    private ImageView ivBack;
    private CoverageClearView viewCoverageClear;
    private FrameLayout flCoverage;
    private TextView tvTime, tvHint;
    private ImageProgressView ipvPerson;
    private CoverageMaskView viewCoverageMask;
    private CircleBorderView viewCircleBorder;
    private CameraView camera;
    private View viewBg;
    private View vMeasureScreenHeight;
    /**
     * Used only when non-zero; getScreenWidth otherwise falls back to ScreenUtil.screenWidth.
     */
    private float mMeasureScreenWidth = 0f;
    /**
     * Set from the measuring view's bottom edge after the first layout pass. It stays zero until
     * then, and getScreenHeight falls back while it is zero.
     */
    private float mMeasureScreenHeight = 0f;

    /**
     * Pre-record countdown used in status 2; onPause cancels it.
     */
    private CountDownTimer mLoopBeforeCountDownTimer;
    /**
     * Countdown that ends a recording in the plain, non-light flow; stopRecord and onPause cancel
     * it.
     */
    private CountDownTimer mLoopCountDownTimer;

    private FaceDetectViewModel viewModel;

    private Handler mainHandler;
    private ValueAnimator mProgressAnimator;
    private ObjectAnimator mBgAnimator;

    /**
     * 0 before the view model answers, 1 looking for a face, 2 countdown before recording, 3
     * recording, 4 restart prompt. processPreview reads it from the preview callback, while
     * changeStatus writes it on the UI thread.
     */
    private volatile int mStatus;

    /**
     * Index into mRgbItems of the colour step in progress. scheduleLightLoop resets it to -1 so
     * the first scheduleNextColor call lands on 0.
     */
    private int mCurRbgIndex;
    private List<RgbItem> mRgbItems;
    /**
     * Null until showRestart first inflates the ViewStub; after that the same view is shown and
     * hidden.
     */
    private View mRestartViewStub;

    /**
     * True when onPause stopped the preview. onResume uses it to restart at status 1, and
     * onDestroy uses it to avoid stopping the preview twice.
     */
    boolean onPausePreview = false;
    private MediaRecord mMediaRecord = null;
    /**
     * Built lazily on the first preview frame and nulled by releaseFuEffect, so it is rebuilt on
     * the next frame after a pause.
     */
    private IdCardVideoEffectHelper mVideoEffectHelper = null;
    /**
     * Set after a successful startRecord and cleared in onVideoTaken; onDestroy stops recording
     * only while it is set.
     */
    private volatile boolean mRecording = false;

    private String id;
    private String name;

    private FaceRecognizeHelper mFaceRecognizeHelper = null;
    /**
     * Lets one detection run at a time. faceDetect sets it, and only processDetectResult's
     * UI-thread runnable clears it, so frames in between skip detection.
     */
    private volatile boolean isDetectProcessing = false;

    /**
     * Copied from viewModel in switchLayout; it picks the colour-flash flow over the plain
     * countdown flow.
     */
    private volatile boolean isLightDetect = false;
    /**
     * Cutout height in pixels from the first layout pass; 0 means fitScreen changes nothing.
     */
    private int mDisplayCoutHeight;
    /**
     * Set at the end of init so a late permission result does not run init again.
     */
    private boolean mInited;

    /**
     * Collects non-zero detection codes while in status 1; the callback set in initCodeSubject
     * turns them into hint text.
     */
    private DetectRefreshHelper refreshHelper = new DetectRefreshHelper(1000) {
    };
    /**
     * Read on the first detected frame and cleared in onResume, so facing and orientation are
     * looked up again after returning.
     */
    private Camera.CameraInfo cameraInfo = null;

    /**
     * Path of the current recording, set by getVideoPath. onVideoTaken either passes it to the
     * upload screen or deletes the file.
     */
    private String mFinalVideoPath;
    /**
     * Handed to the permission helper; tapping it only notes that the user went to system
     * settings, so onResume can check again.
     */
    private View.OnClickListener permissionDialogClickOk;
    private boolean gotoSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before checkCamera so every permission path receives the same listener instance.
        if (permissionDialogClickOk == null) {
            permissionDialogClickOk = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去App设置执行授权
                    gotoSetting = true;
                }
            };
        }
        // No layout is set here; setContentView happens inside init once permissions allow it.
        checkCamera();
    }

    /**
     * 按顺序申请权限：先说明相机权限，再说明麦克风权限，最后进入功能。
     */
    public void checkCamera(){
        // The camera note shows only when the permission is missing and the note has never been
        // shown. Either way the chain continues to checkAudio, from the button or directly.
        boolean hasCameraPermission = CameraAudioPermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
        SharedPreferences sp = getSharedPreferences(SP_NAME,MODE_PRIVATE);
        boolean hasChecked = sp.getBoolean(SP_HAS_CHECK_CAMERA, false);
        if(!hasCameraPermission && !hasChecked){
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle("权限使用说明");
            commonDialog.setContent("相机：保障您正常拍摄及上传图片、视频、身份认证等");
            commonDialog.setLeftAction("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    checkAudio();
                }
            });
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
            // The flag is written as soon as the dialog shows, not on confirmation, so leaving the
            // app with the dialog open still suppresses it next time.
            sp.edit().putBoolean(SP_HAS_CHECK_CAMERA, true).apply();
        }else{
            checkAudio();
        }

    }

    /**
     * Same pattern as checkCamera for RECORD_AUDIO, ending the chain in initActivity.
     */
    public void checkAudio(){
        boolean hasAudioPermission = CameraAudioPermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        SharedPreferences sp = getSharedPreferences(SP_NAME,MODE_PRIVATE);
        boolean hasChecked = sp.getBoolean(SP_HAS_CHECK_AUDIO, false);
        if(!hasAudioPermission && !hasChecked){
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle("权限使用说明");
            commonDialog.setContent("麦克风：支持您通过语音功能，与我们产品进行信息交互等");
            commonDialog.setLeftAction("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    initActivity();
                }
            });
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
            sp.edit().putBoolean(SP_HAS_CHECK_AUDIO, true).apply();
        }else{
            initActivity();
        }
    }

    public void initActivity(){
        // init runs only when checkPermissions reports success; otherwise it waits for
        // onRequestPermissionsResult or for onResume after the settings screen.
        if (CameraAudioPermissionUtils.checkPermissions(this, permissionDialogClickOk)) {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final boolean destroyStatus;
        // isDestroyed exists only from API 17, so older devices are treated as not destroyed.
        if (Build.VERSION.SDK_INT >= 17) {
            destroyStatus = isDestroyed();
        } else {
            destroyStatus = false;
        }
        // Ignores results once init has run or the activity is going away; otherwise init is
        // handed to the helper as the action to run.
        if (!mInited && !isFinishing() && !destroyStatus) {
            CameraAudioPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, true, permissionDialogClickOk);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only after init has built MediaRecord. It stops the preview and posts the release
        // of both helpers to the GL thread; an exception is printed and the pause still completes.
        if (mMediaRecord != null) {
            try {
                mMediaRecord.stopVideoPreview();
                releaseFuEffect();
                releaseFaceDetect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even if stopping threw, so onResume will restart detection from status 1.
            onPausePreview = true;
        }

        // Cancelling the timers leaves mStatus untouched; onResume resets to status 1 only when
        // the preview was paused.
        if (mLoopBeforeCountDownTimer != null) {
            mLoopBeforeCountDownTimer.cancel();
        }

        if (mLoopCountDownTimer != null) {
            mLoopCountDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume runs whenever MediaRecord exists, but the status reset happens only when onPause
        // actually stopped the preview.
        if (mMediaRecord != null) {
            mMediaRecord.resume();
        }
        if (mMediaRecord != null && onPausePreview) {
            onPausePreview = false;
            // Hides a restart prompt that was showing at pause time, since detection starts over
            // anyway.
            if (mRestartViewStub != null) {
                mRestartViewStub.setVisibility(View.GONE);
            }
            changeStatus(1);
        }

        /**
         * 当前使用场景主要是系统权限拒绝之后，跳转到App的设置界面去授权的处理。
         * 解决进入功能的流程。
         */
        if(gotoSetting) {
            gotoSetting = false;
            // After the user returns from settings, init runs only if checkPermissions now reports
            // success.
            if (CameraAudioPermissionUtils.checkPermissions(this, permissionDialogClickOk)) {
                init();
            }
        }
        // Forces faceDetect to read the camera info again on the next frame.
        cameraInfo = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogMaker.dismissProgressDialog();
        if (mainHandler != null) {
            // Drops pending colour steps and the delayed launch of the upload screen.
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (mBgAnimator != null && mBgAnimator.isRunning()) {
            mBgAnimator.cancel();
        }

        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
        refreshHelper.clear();
        if (mMediaRecord != null) {
            try {
                // Order: stop an active recording, then stop the preview unless onPause already
                // did, then post destroy and unInit to the GL thread.
                if (mRecording) {
                    stopRecord();
                }
                if (!onPausePreview) {
                    mMediaRecord.stopVideoPreview();
                }
                mMediaRecord.postOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mMediaRecord.destroyVideoPreview();
                            mMediaRecord.unInit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The layout must exist before initViews looks views up. Views and viewModel must exist before
     * the init callback can call changeStatus(1), and mainHandler is created before MediaRecord
     * and its frame callback are set up.
     */
    private void init() {
        setContentView(R.layout.activity_gl_identify_face);
        initWindow();
        initViews();
        parseIntent();
        initViewModel();
        initData();
        initMediaRecord();
        initCodeSubject();
        mInited = true;
    }

    private void parseIntent() {
        id = getIntent().getStringExtra(ID);
        name = getIntent().getStringExtra(NAME);
    }

    private void initViewModel() {
        // The loading dialog stays until the init callback runs.
        DialogMaker.showLoadingDialog(this);
        viewModel = new FaceDetectViewModel();
        viewModel.init(new ResultCallback<GLResult<FaceDetectInitResult>>() {
            @Override
            public void onResult(GLResult<FaceDetectInitResult> data) {
                DialogMaker.dismissProgressDialog();
                // Success with a payload starts the face search, and the forbidden code shows its
                // own dialog. Any other failure ends the activity: with a toast when the network
                // is up, or after a dialog when it is down.
                if (data != null && data.isSuccess() && data.getSpecific() != null) {
                    changeStatus(1);
                } else if (data != null && data.getResult() != null && data.getResult().getCode() == CertificationViewModel.CODE_FORBIDDEN_OPERATION) {
                    showForbiddenDialog();
                } else {
                    if (NetworkUtil.isNetAvailable(FaceDetectActivity.this)) {
                        ToastUtil.showToast(FaceDetectActivity.this, R.string.init_fail);
                        FaceDetectActivity.this.finish();
                    } else {
                        final CommonDialog commonDialog = new CommonDialog(FaceDetectActivity.this);
                        commonDialog.setContent("网络错误，请重新尝试");
                        commonDialog.setLeftAction("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dismiss();
                            }
                        });
                        // Finishing is tied to dismissal rather than to the button, so any way of
                        // closing the dialog ends the activity.
                        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                FaceDetectActivity.this.finish();
                            }
                        });
                        commonDialog.show();
                    }

                }
            }
        });
    }

    private void initData() {
        mainHandler = new Handler();
    }

    private void initWindow() {
        // Keeps the screen on and fixes brightness at 0.7 of the 0–1 range, so the recording runs
        // without dimming.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 0.7f;
        getWindow().setAttributes(layoutParams);
        setCutoutForXiaomi();
    }

    /**
     * 小米刘海屏通过 addExtraFlags 让内容延伸到刘海区域
     */
    private void setCutoutForXiaomi() {
        try {
            String manufacturer = Build.MANUFACTURER;
            // Applies only when Build.MANUFACTURER matches the single string checked, ignoring
            // case. The window method is called by reflection, so a build without it throws here
            // and the error is only logged.
            boolean isAllowedDevice = !TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("Xiaomi");
            if (isAllowedDevice) {
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(getWindow(),
                        0x00000100 | 0x00000200 | 0x00000400);
            }
        } catch (Exception e) {
            DLog.d(TAG, "addExtraFlags not found.");
        }
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        flCoverage = (FrameLayout) findViewById(R.id.fl_coverage);
        vMeasureScreenHeight = findViewById(R.id.v_measure_screenHeight);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvTime = (TextView) findViewById(R.id.tv_time);
        viewBg = findViewById(R.id.view_bg);
        viewCoverageMask = (CoverageMaskView) findViewById(R.id.view_coverage_mask);
        viewCircleBorder = (CircleBorderView) findViewById(R.id.view_circle_border);
        camera = (CameraView) findViewById(R.id.camera);
        ipvPerson = (ImageProgressView) findViewById(R.id.ipv_person);
        viewCoverageClear = (CoverageClearView) findViewById(R.id.view_coverage_clear);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One-shot layout listener that reads the cutout height and the measuring view's bottom
        // edge (y + height). It hides the initial cover 500 ms later, removes itself so it does
        // not run on every layout, then moves the back button.
        vMeasureScreenHeight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDisplayCoutHeight = DisplayCutoutUtils.getDisplayCutoutHeightWithOfficial(FaceDetectActivity.this, vMeasureScreenHeight);
                mMeasureScreenHeight = vMeasureScreenHeight.getY() + vMeasureScreenHeight.getHeight();
                //测量完成后延迟隐藏初始遮罩
                vMeasureScreenHeight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.v_init_cover).setVisibility(View.GONE);
                    }
                }, 500);
                vMeasureScreenHeight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fitScreen();
            }
        });
    }

    //根据刘海高度更新上面的布局
    private void fitScreen() {
        if (mDisplayCoutHeight == 0) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        // Example: a 90 px cutout with dip2px(5f) returning 15 gives a top margin of 105 px.
        layoutParams.topMargin = mDisplayCoutHeight + ScreenUtil.dip2px(5f);
        ivBack.setLayoutParams(layoutParams);
    }

    private void initMediaRecord() {
        MediaRecord.MediaRecordPara MediaPara = new MediaRecord.MediaRecordPara();
        MediaPara.setContext(getApplicationContext());
        mMediaRecord = new MediaRecord(MediaPara);
        startVideoPreview();
        mMediaRecord.setCameraPreviewCallBack(new CameraPreviewCallBack() {
            @Override
            public int processPreview(int outputTexture, float[] matrix, int width, int height) {
                // The effect helper's output texture is what processPreview returns, while
                // detection reads the raw camera texture.
                if (mVideoEffectHelper == null) {
                    mVideoEffectHelper = new IdCardVideoEffectHelper(getApplicationContext(), mMediaRecord);
                }
                // Height is passed before width here.
                int targetTexture = mVideoEffectHelper.transferCameraInputTexture(outputTexture, height, width, 0, true);
                // Detection runs in status 1 for both flows, and in statuses 2 and 3 only for
                // light detection. The last argument is true only in status 1, and the degree is
                // always 0.
                if (!isDetectProcessing && (mStatus == 1 || (mStatus == 2 || mStatus == 3) && isLightDetect)) {
                    faceDetect(outputTexture, width, height, 0, mStatus == 1);
                }
                return targetTexture;
            }
        });

        mMediaRecord.addCameraViewListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                final boolean destroyStatus;
                if (Build.VERSION.SDK_INT >= 17) {
                    destroyStatus = isDestroyed();
                } else {
                    destroyStatus = false;
                }
                // Ignored once the activity is ending. Status 3 here means the recording ended
                // normally (colour list done or countdown over), so upload follows; any other
                // status, such as 4 after showRestart, discards the file.
                if (!isFinishing() && !destroyStatus) {
                    mRecording = false;
                    if (mStatus == 3) {
                        onStopRecord();
                        IDSDKLogUtils.logVideoRecordResult("1", "0", "0", "0");
                    } else {
                        FileUtil.deleteFile(mFinalVideoPath);
                    }
                }
            }

            @Override
            public void onVideoFailure(VideoResult result, Throwable t) {
                super.onVideoFailure(result, t);
                // The failure is only logged; the status is left as it is.
                if (t != null) {
                    IDSDKLogUtils.logVideoRecordResult("0", "3", t.getMessage() + "", "6");
                }
            }

            @Override
            public void onCameraError(CameraException errorResult) {
                super.onCameraError(errorResult);
                // Reasons 1 and 2 end the activity with a toast. Every non-null error is also
                // logged, with one field chosen by whether VideoError maps it to
                // VIDEO_REASON_NOT_EXIST.
                if (errorResult != null && errorResult.getReason() == 1) {
                    ToastUtil.showToast(GLIdentifyProfile.getContext(), R.string.serviceshortvideo_face_detect_activity_failed_to_open_camera);
                    FaceDetectActivity.this.finish();
                } else if (errorResult != null && errorResult.getReason() == 2) {
                    ToastUtil.showToast(GLIdentifyProfile.getContext(), R.string.serviceshortvideo_face_detect_activity_failed_to_start_preview);
                    FaceDetectActivity.this.finish();
                }
                if (errorResult != null) {
                    VideoError videoError = VideoError.parse(errorResult.getReason());
                    if (videoError == VideoError.VIDEO_REASON_NOT_EXIST) {
                        IDSDKLogUtils.logVideoRecordResult("0", "3", videoError.getMsg(), videoError.getCode() + "");
                    } else {
                        IDSDKLogUtils.logVideoRecordResult("0", "1", videoError.getMsg(), videoError.getCode() + "");
                    }
                }
            }
        });
    }

    private void faceDetect(final int outputTexture, final int width, final int height, final int degree, final boolean lightMode) {
        // Cleared again inside processDetectResult's UI-thread runnable.
        isDetectProcessing = true;
        if (mFaceRecognizeHelper == null) {
            // Created on first use and again after releaseFaceDetect nulls it.
            mFaceRecognizeHelper = new FaceRecognizeHelper(FaceDetectActivity.this, mMediaRecord);
        }

        // Skipped while the camera id is -1. cameraInfo is assigned before the query, so if
        // getCameraInfo throws, the object keeps its default fields until onResume clears it.
        if (cameraInfo == null && camera.getCameraId() != -1) {
            try {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camera.getCameraId(), cameraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Mirrored only for a front camera whose orientation is not 90; with no camera info yet,
        // the frame is treated as mirrored.
        boolean mirror = cameraInfo != null ? (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraInfo.orientation != 90) : true;
        // The frame comes as the turned sensor gives it, so its height is the width on the screen.
        int result = mFaceRecognizeHelper.faceDetect(outputTexture, width, height, degree, mirror, getFaceRect(height, width), lightMode);
        processDetectResult(result);
    }

    /**
     * Maps the coverage frame to fractions, with height scaled to the preview aspect. Example:
     * width 720, height 1280 and screenWidth 1080 give fixScreenHeight 1920. Left 84 and width 912
     * give 0.078 and 0.922; top 210 gives 210/1920 + 0.05 ≈ 0.159. With screenHeight 2000 and
     * coverage height 990, the bottom is (0.159×2000 + 990)/1920 + 0.05 ≈ 0.73.
     */
    private float[] getFaceRect(int width, int height) {
        float[] faceRect = new float[4];
        float screenWidth = getScreenWidth();
        float screenHeight = getScreenHeight();
        float fixScreenHeight = height * 1f / width * screenWidth;
        faceRect[0] = flCoverage.getLeft() * 1f / screenWidth;
        faceRect[1] = flCoverage.getTop() * 1f / fixScreenHeight + 0.05f;
        faceRect[2] = (flCoverage.getWidth() + flCoverage.getLeft()) * 1f / screenWidth;
        faceRect[3] = (faceRect[1] * screenHeight + flCoverage.getHeight()) * 1f / fixScreenHeight + 0.05f;
        return faceRect;
    }

    private void processDetectResult(final int code) {
        // Results arrive from the frame callback and are applied on the UI thread. In status 1,
        // code 0 moves to the countdown and any other code is cached for the hint. In statuses 2
        // and 3, a face-recognition error in light mode jumps to the restart prompt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mStatus == 1) {
                    if (code == 0) {
                        changeStatus(2);
                    } else {
                        refreshHelper.cache(code);
                    }
                } else if ((mStatus == 2 || mStatus == 3) && FaceRecognizeHelper.isFaceRecognizeError(code)) {
                    if (isLightDetect) {
                        changeStatus(4);
                    }
                }
                // Cleared last, so the next frame can start detection only after this result has
                // been applied.
                isDetectProcessing = false;
            }
        });
    }

    private void initCodeSubject() {
        // The hint changes only while still searching. Code 3 picks one string; any other code
        // picks the string switchLayout also shows when the light flow starts.
        refreshHelper.setCallback(new NotifyHelper.NotifyCallback<Integer>() {
            @Override
            public boolean onNotify(Integer code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips updates once the activity is finishing or before the views exist.
                        if (isFinishing()) {
                            return;
                        }
                        if (tvHint == null) {
                            return;
                        }
                        if (mStatus == 1) {
                            if (code == 3) {
                                tvHint.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity_please_close));
                            } else {
                                tvHint.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity_please_aim_at_your_face_and_start_recognizing_your_face_for_light));
                            }
                        }
                    }
                });
                return true;
            }
        });
    }


    private void releaseFuEffect() {
        // The release is posted to the GL thread, and the field is nulled afterwards so
        // processPreview builds a new helper on the next frame.
        if (mMediaRecord != null && mVideoEffectHelper != null) {
            mMediaRecord.postOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mVideoEffectHelper.release();
                        mVideoEffectHelper = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void releaseFaceDetect() {
        // Same pattern for the detector; faceDetect recreates it lazily.
        if (mMediaRecord != null && mFaceRecognizeHelper != null) {
            mMediaRecord.postOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFaceRecognizeHelper.release();
                        mFaceRecognizeHelper = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void changeStatus(int status) {
        // Set before the side effects, because startLoop leads to scheduleNextColor, which runs
        // only while mStatus is 3.
        mStatus = status;
        switch (status) {
            case 1:
                switchLayout();
                tvTime.setVisibility(View.GONE);
                break;
            case 2:
                tvHint.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity_please_aim_at_face__i_will_record_screen_to_recognize_face));
                startLoopBeforeCountDown();
                break;
            case 3:
                startLoop();
                break;
            case 4:
                showRestart();
                break;
        }

    }

    private void switchLayout() {
        // Re-read each time status 1 is entered.
        isLightDetect = viewModel.isLightDetection();
        // Light layout: black background, round clear area, and camera and coverage as the same
        // centred 280 dp square 135 dp from the top. The progress figure is hidden, and the mask
        // stays hidden until scheduleLightLoop shows it.
        if (isLightDetect) {
            tvHint.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity_please_aim_at_your_face_and_start_recognizing_your_face_for_light));
            viewBg.setBackgroundColor(Color.BLACK);
            viewCoverageClear.setCircle(true);
            viewCoverageMask.setVisibility(View.GONE);
            viewCircleBorder.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) camera.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dip2px(135f);
            layoutParams.width = ScreenUtil.dip2px(280f);
            layoutParams.height = ScreenUtil.dip2px(280f);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            camera.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams) flCoverage.getLayoutParams();
            flLayoutParams.topMargin = ScreenUtil.dip2px(135f);
            flLayoutParams.width = ScreenUtil.dip2px(280f);
            flLayoutParams.height = ScreenUtil.dip2px(280f);
            flLayoutParams.rightMargin = flLayoutParams.leftMargin = 0;
            flLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            flCoverage.setLayoutParams(flLayoutParams);

            ipvPerson.setVisibility(View.GONE);

        } else {
            tvHint.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity_please_aim_at_your_face_and_start_recognizing_your_face_));
            // Plain layout: semi-transparent black background, rectangular clear area, full-screen
            // camera, and a coverage frame 380 dp tall with 32 dp side margins, 80 dp from the
            // top. addRule with 0 removes the centring an earlier light layout may have added.
            viewBg.setBackgroundColor(0xB2000000);
            viewCoverageClear.setCircle(false);
            viewCoverageMask.setVisibility(View.GONE);
            viewCircleBorder.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) camera.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            camera.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams) flCoverage.getLayoutParams();
            flLayoutParams.topMargin = ScreenUtil.dip2px(80f);
            flLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            flLayoutParams.height = ScreenUtil.dip2px(380f);
            flLayoutParams.leftMargin = flLayoutParams.rightMargin = ScreenUtil.dip2px(32f);
            flLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            flCoverage.setLayoutParams(flLayoutParams);
        }
        // Resets the hint margin that startLoop raises to 33 dp in the light flow.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvHint.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dip2px(15f);
        tvHint.setLayoutParams(layoutParams);
    }

    private void showRestart() {
        // Stops every timer, animation and pending handler callback before stopping the recording;
        // stopRecord cancels the recording countdown itself. With status already 4, onVideoTaken
        // then deletes the file.
        if (mLoopBeforeCountDownTimer != null) {
            mLoopBeforeCountDownTimer.cancel();
        }

        if (mBgAnimator != null && mBgAnimator.isRunning()) {
            mBgAnimator.cancel();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
        stopRecord();
        // A ViewStub can be inflated only once, so later prompts just show the inflated view
        // again.
        if (mRestartViewStub == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_restart);
            mRestartViewStub = viewStub.inflate();
            mRestartViewStub.setVisibility(View.VISIBLE);
            mRestartViewStub.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            mRestartViewStub.findViewById(R.id.tv_restart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restart returns to status 1, which rebuilds the layout and resumes face
                    // search.
                    mRestartViewStub.setVisibility(View.GONE);
                    changeStatus(1);
                }
            });
        } else {
            mRestartViewStub.setVisibility(View.VISIBLE);
        }
    }

    private float getScreenWidth() {
        if (mMeasureScreenWidth == 0f) {
            return ScreenUtil.screenWidth;
        } else {
            return mMeasureScreenWidth;
        }
    }

    private float getScreenHeight() {
        if (mMeasureScreenHeight == 0f) {
            return ScreenUtil.screenHeight;
        } else {
            return mMeasureScreenHeight;
        }
    }

    /**
     * 开始预览
     */
    private void startVideoPreview() {
        mMediaRecord.startVideoPreview(camera, true, null);
    }

    /**
     * 开始录制
     */
    private void startLoop() {
        // Recording starts first. mRecording is set only if startRecord and the UI setup did not
        // throw; an exception leaves status 3 with no loop running.
        try {
            mMediaRecord.startRecord(getVideoPath());
            if (isLightDetect) {
                tvTime.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvHint.getLayoutParams();
                layoutParams.topMargin = ScreenUtil.dip2px(33f);
                tvHint.setLayoutParams(layoutParams);

                tvHint.setText("屏幕即将闪烁，请保持姿势不变");
                tvHint.setVisibility(View.VISIBLE);
                // The progress duration is the total of all colour hold and step times from
                // getRgbTotalTime.
                scheduleLightLoop();
                startProgressAnim(getRgbTotalTime(viewModel.getRgbItemList()));
            } else {
                tvTime.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                // The hint is a fixed prefix followed by the action text the view model supplies.
                tvHint.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity_in_screen_) + viewModel.getActionInfo());
                scheduleCommonLoop();
            }
            mRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getVideoPath() {
        // Stores the path so onVideoTaken and the upload launch refer to the same file.
        mFinalVideoPath = FileUtil.getVideoPath();
        return mFinalVideoPath;
    }

    private void stopRecord() {
        try {
            // A failure to stop the recorder is printed and ignored, so the countdown is still
            // cancelled.
            mMediaRecord.stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLoopCountDownTimer != null) {
            mLoopCountDownTimer.cancel();
        }
    }

    private void onStopRecord() {
        // Delayed 500 ms through mainHandler, so showRestart or onDestroy clearing the handler
        // also cancels the launch.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FaceDetectActivity.this, LoopUploadActivity.class);
                intent.putExtra("videoPath", mFinalVideoPath);
                intent.putExtra(ID, id);
                intent.putExtra(NAME, name);
                startActivityForResult(intent, LOOP_UPLOAD_REQUEST_CODE);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOOP_UPLOAD_REQUEST_CODE) {
            // 10: 上传页要求重新检测
            if (resultCode == 10) {
                // Result 10 goes back to face search, keeping this activity open.
                changeStatus(1);
            } else {
                // Any other result, including cancel, is forwarded unchanged to the caller and the
                // activity closes.
                setResult(resultCode, data);
                finish();
            }
        }
    }

    private void startLoopBeforeCountDown() {
        tvTime.setVisibility(View.VISIBLE);
        // CountDownTimer ticks right away at about 3050 ms, showing 3, then about 2050 and 1050,
        // showing 2 and 1; onFinish shows zero and enters status 3. The extra 50 ms keeps the
        // first tick's integer division at 3 even if it fires slightly late.
        mLoopBeforeCountDownTimer = new CountDownTimer(3050, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText(String.format("(%d秒)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvTime.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity__0_seconds_));
                changeStatus(3);
            }
        };
        mLoopBeforeCountDownTimer.start();
    }

    private void scheduleLightLoop() {
        // The mask starts at colour 0 and the progress at empty; the index starts at -1 so the
        // first step uses item 0.
        viewCoverageMask.setColor(0);
        viewCoverageMask.setVisibility(View.VISIBLE);
        ipvPerson.setPercent(0f);
        ipvPerson.setVisibility(View.VISIBLE);
        mCurRbgIndex = -1;
        mRgbItems = viewModel.getRgbItemList();
        scheduleNextColor();
    }

    private void scheduleCommonLoop() {
        tvTime.setVisibility(View.VISIBLE);
        // Same 3-2-1 timing as the pre-record countdown. On finish, stopRecord ends the recording,
        // and onVideoTaken, still in status 3, moves on to upload.
        mLoopCountDownTimer = new CountDownTimer(3050, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText(String.format("(%d秒)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvTime.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_activity__0_seconds_));
                stopRecord();
            }
        };
        mLoopCountDownTimer.start();
    }

    private void startProgressAnim(long totalTime) {
        // Drives the figure's percent from 0 to 1 over totalTime milliseconds.
        mProgressAnimator = ValueAnimator.ofFloat(0, 1f);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percent = (float) valueAnimator.getAnimatedValue();
                ipvPerson.setPercent(percent);
            }
        });
        mProgressAnimator.setDuration(totalTime);
        mProgressAnimator.start();
    }

    private void startColorAnim(RgbItem rgbItem) {
        // Shows the item's colour at once on the background and mask, holds it for item.time ms on
        // mainHandler, then advances; a null item advances immediately.
        if (rgbItem != null) {
            int nowColor = rgbItem.getColor();
            viewBg.setBackgroundColor(nowColor);
            viewCoverageMask.setColorWithTransparency(nowColor);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleNextColor();
                }
            }, rgbItem.time);
        } else {
            scheduleNextColor();
        }

    }

    /**
     * Adds hold time plus step time for every non-null item, including the last item's step.
     * Example: (500, 300), (400, 0), (600, 200) give 800 + 400 + 800 = 2000 ms; a null list gives
     * 0.
     */
    public long getRgbTotalTime(List<RgbItem> rgbItemList) {
        long totalTime = 0;
        if (rgbItemList != null) {
            for (int i = 0; i < rgbItemList.size(); i++) {
                RgbItem rgbItem = rgbItemList.get(i);
                if (rgbItem != null) {
                    totalTime += rgbItem.time + rgbItem.step_time;
                }
            }
        }
        return totalTime;
    }

    private void scheduleNextColor() {
        // Returns once status has left 3 (restart or new search), which ends the chain of posted
        // steps.
        if (mStatus != 3) {
            return;
        }
        mCurRbgIndex++;
        // Example with A(time 500, step 300), B(400, 0) and C(600): A is shown for 500 ms. B fades
        // in from A's colour over A's 300 ms step, then holds 400 ms. C follows B's zero step, so
        // it is set at once and held 600 ms; the next call runs past the end.
        if (mCurRbgIndex > -1 && mCurRbgIndex < mRgbItems.size()) {
            if (mCurRbgIndex == 0) {//第一个点直接重现颜色
                startColorAnim(mRgbItems.get(mCurRbgIndex));
            } else {//非第一个点，优先执行动画。没有动画直接执行颜色
                RgbItem lastRgb = mRgbItems.get(mCurRbgIndex - 1);
                final RgbItem rgbItem = mRgbItems.get(mCurRbgIndex);
                // The fade uses the previous item's step_time. ArgbEvaluator blends each channel
                // instead of treating the colour as one number, and the mask follows every frame.
                if (lastRgb != null && lastRgb.step_time > 0 && rgbItem != null) {
                    mBgAnimator = ObjectAnimator.ofInt(viewBg, "backgroundColor", lastRgb.getColor(), rgbItem.getColor());
                    mBgAnimator.setEvaluator(new ArgbEvaluator());
                    mBgAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scheduleNextColor();
                                }
                            }, rgbItem.time);
                        }
                    });
                    mBgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            viewCoverageMask.setColorWithTransparency((Integer) valueAnimator.getAnimatedValue());
                        }
                    });
                    mBgAnimator.setDuration(lastRgb.step_time);
                    mBgAnimator.start();
                } else if (rgbItem != null) {
                    startColorAnim(mRgbItems.get(mCurRbgIndex));
                } else {
                    // A null current item is skipped without delay.
                    scheduleNextColor();
                }
            }
        } else {
            // Past the last item, the border turns white and recording stops; onVideoTaken, in
            // status 3, then proceeds to upload.
            viewCircleBorder.setColor(Color.WHITE);
            stopRecord();
        }

    }

    @Override
    public String getPageKey() {
        return "138";
    }
}
