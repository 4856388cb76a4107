/*
 * Uploads a recorded video, runs a server-side face check on it and hands the outcome to a result
 * screen. onCreate shows the video's first frame and starts the upload. The listener callbacks
 * record progress in uploadState and, unless the user has paused via the give-up dialog, update
 * the screen and start check(). check() then calls match(), which opens the success or retry
 * activity. Whatever that activity returns is passed straight back to this activity's caller.
 */
package com.netease.gl.glidentify.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.activity.viewmodel.LoopUploadViewModel;
import com.netease.gl.glidentify.bean.ServerVerifyResult;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.upload.FileUploadManager;
import com.netease.gl.glidentify.upload.GLSecurityNosTokenProvider;
import com.netease.gl.glidentify.upload.UploadExtendListener;
import com.netease.gl.glidentify.upload.UploadInfo;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.io.File;

public class LoopUploadActivity extends BaseActivity {

    /**
     * Result code sent to the caller on the back button, or after confirming an error dialog.
     */
    public static final int RESULT_RECOGNITION = 10;
    private LoopUploadViewModel viewModel;

    private ImageView imageView;
    private TextView tvProgress;
    private String videoPath;
    private String id_2;
    private String name;
    private String bucket;
    /**
     * Set from onGetNosInfo together with bucket and read by check() and match(); both stay null
     * until the upload manager reports them.
     */
    private String objectName;
    /**
     * Handle from uploadFileSecurity; onDestroy cancels the upload through it, and it keeps its
     * default of 0 if no upload was started.
     */
    private int taskId;

    private static final int UPLOADING = 1;
    private static final int UPLOAD_SUC = 2;
    private static final int UPLOAD_FAIL = 3;
    private static final int UPLOAD_CANCEL = 4;
    /**
     * While true, upload callbacks still record uploadState but leave the screen alone, so the
     * open give-up dialog is not covered up.
     */
    private boolean pause;
    /**
     * Starts at 0, which matches no constant, so goOnUpload does nothing before the first callback
     * arrives.
     */
    private int uploadState;

    private CommonDialog commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_loop_upload);
        // The order matters: views must exist before showPreView sets the image, and the intent
        // must be parsed before startUpload reads videoPath.
        initView();
        parseIntent();
        initViewModel();
        showPreView();
        startUpload();
    }

    private void initViewModel() {
        viewModel = new LoopUploadViewModel();
    }

    private void parseIntent() {
        videoPath = getIntent().getStringExtra("videoPath");
        id_2 = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
    }

    private void initView() {
        imageView = findViewById(R.id.iv_preview);
        tvProgress = findViewById(R.id.tv_progress);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_RECOGNITION);
                finish();
            }
        });
        findViewById(R.id.tv_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDSDKLogUtils.logIdentifyUploadCancel();
                showGiveUpDialog();
            }
        });
    }

    /**
     * Pauses screen updates while the user decides; continuing replays the outcome recorded
     * meanwhile, and giving up finishes without setting a result.
     */
    private void showGiveUpDialog() {
        commonDialog = new CommonDialog(this);
        commonDialog.setContent(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_want_to_give_up_uploading_));
        commonDialog.setLeftAction(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_continue_uploading), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                goOnUpload();
            }
        });
        commonDialog.setRightAction(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_give_up_uploading), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing triggers onDestroy, which cancels the running upload by taskId.
                finish();
                commonDialog.dismiss();
            }
        });
        // Closing the dialog by back or an outside tap continues, as the continue button does.
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goOnUpload();
            }
        });
        pauseUpload();
        commonDialog.show();
    }

    private void showErrorTipsDialog(String title, String content) {
        commonDialog = new CommonDialog(this);
        commonDialog.setTitle(title);
        commonDialog.setContent(content);
        // Back and outside taps are disabled, so the confirm button is the only way out, and it
        // always returns RESULT_RECOGNITION.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setRightAction(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_determine), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_RECOGNITION);
                finish();
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    private void pauseUpload() {
        pause = true;
    }

    /**
     * Replays the upload outcome reached while the dialog was open. For UPLOADING, later
     * onProgress calls update the text again. For success it starts the face check.
     */
    private void goOnUpload() {
        pause = false;
        switch (uploadState) {
            case UPLOADING:
                break;
            case UPLOAD_SUC:
                tvProgress.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_upload_completed));
                check(bucket, objectName);
                break;
            case UPLOAD_FAIL:
            case UPLOAD_CANCEL:
                tvProgress.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure));
                showErrorTipsDialog(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure), GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_please_try_to_replace_network_environment_or_retry_equipment_));
                break;
        }
    }

    private void showPreView() {
        try {
            // Any exception while reading the file, for example an unreadable video, shows the
            // same "file does not exist" toast as a missing file.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtil.showToast(this, GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
            } else {
                File file = new File(videoPath);
                if (file.exists()) {
                    media.setDataSource(file.getAbsolutePath());
                    // Without arguments this takes a frame near the start of the video to use as
                    // the preview.
                    Bitmap bitmap = media.getFrameAtTime();
                    imageView.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showToast(this, GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    private void startUpload() {
        // With no path, only a toast is shown and no upload starts, so the screen stays without
        // progress.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtil.showToast(this, GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
        } else {
            // The token provider is set before the upload starts, because uploadFileSecurity uses
            // it for its token.
            FileUploadManager.getInstance().initSecurityProvider(new GLSecurityNosTokenProvider());
            taskId = FileUploadManager.getInstance().uploadFileSecurity(new UploadInfo(videoPath, "video/mp4"), new UploadExtendListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(long uploaded, long total) {
                    uploadState = UPLOADING;
                    if (!pause) {
                        // The percentage is truncated toward zero, for example 512 of 2048 bytes
                        // gives 25.
                        tvProgress.setText(String.format(getString(R.string.uploading_progress), (int) (uploaded * 1.0 / total * 100.0)));
                    }
                }

                @Override
                public void onSuccess(String url) {
                    uploadState = UPLOAD_SUC;
                    if (!pause) {
                        tvProgress.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_upload_completed));
                        // check() depends on bucket and objectName having been filled in by
                        // onGetNosInfo.
                        check(bucket, objectName);
                        FileUtil.deleteFile(videoPath);
                        IDSDKLogUtils.logIdentifyAuthUpload("1", "0", "");
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    uploadState = UPLOAD_FAIL;
                    if (!pause) {
                        tvProgress.setText(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure));
                        IDSDKLogUtils.logIdentifyAuthUpload("0", code + "", message);
                        // The forbidden-operation code gets its own dialog; every other code gets
                        // the generic network-failure tips.
                        if (code == CertificationViewModel.CODE_FORBIDDEN_OPERATION) {
                            showForbiddenDialog();
                        } else {
                            showErrorTipsDialog(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure), GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_please_try_to_replace_network_environment_or_retry_equipment_));
                        }
                    }
                }

                @Override
                public void onCanceled() {
                    // This only records the state; when goOnUpload later replays it, it shows the
                    // failure dialog.
                    uploadState = UPLOAD_CANCEL;
                }

                @Override
                public void onGetNosInfo(String objectName, String bucketName, String upToken) {
                    LoopUploadActivity.this.objectName = objectName;
                    bucket = bucketName;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogMaker.dismissProgressDialog();
        FileUploadManager.getInstance().cancelUploadFile(taskId);
    }

    /**
     * Shows a loading dialog until the server answers. A forbidden-operation code opens the
     * forbidden dialog. Otherwise the face counts as recognized only when the result and its
     * specific value are non-null and true; a null result counts as a failure.
     */
    private void check(String bucket, String objectName) {
        DialogMaker.showLoadingDialog(this, GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_face_recognition______________));
        viewModel.check(bucket, objectName, id_2, name, new ResultCallback<GLResult<Boolean>>() {
            @Override
            public void onResult(GLResult<Boolean> result) {
                DialogMaker.dismissProgressDialog();
                if (result!=null&&result.getResult()!=null&&result.getResult().getCode() == CertificationViewModel.CODE_FORBIDDEN_OPERATION){
                    showForbiddenDialog();
                }else {
                    recognizeResult(result != null && result.getSpecific() != null && result.getSpecific());
                }
            }
        });
    }

    private void recognizeResult(boolean recognized) {
        if (recognized) {
            checkManMatchId();
        } else {
            showErrorTipsDialog(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_recognition_failure), GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_please_re_operate_or_replace_equipment_as_required));
        }
    }

    /**
     * Second server step, run only after recognition succeeds; it sends id_2, name and the
     * uploaded objectName to check that the person matches.
     */
    private void checkManMatchId() {
        DialogMaker.showLoadingDialog(this, GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_loop_upload_activity_face_recognition______________));
        viewModel.match(id_2, name, objectName, new ResultCallback<GLResult<ServerVerifyResult>>() {
            @Override
            public void onResult(GLResult<ServerVerifyResult> result) {
                DialogMaker.dismissProgressDialog();
                if (result != null && result.isSuccess() && result.getSpecific() != null && result.getSpecific().valid) {
                    Intent intent = new Intent(LoopUploadActivity.this, VerifyAccountSuccessActivity.class);
                    // The adult flag decides the success screen's text and the result code it
                    // returns.
                    intent.putExtra(VerifyAccountSuccessActivity.EXTRA_IS_ADULT, result.getSpecific().adult);
                    startActivityForResult(intent, 1);
                    IDSDKLogUtils.logIdentifyAuth(result.getSpecific().adult ? "2" : "1", "0", result.getSpecific().msg);
                } else {
                    // This check runs before the retry screen opens, so a forbidden code ends on
                    // the forbidden dialog and nothing is logged.
                    if (result!=null&&result.getResult()!=null&&result.getResult().getCode() == CertificationViewModel.CODE_FORBIDDEN_OPERATION){
                        showForbiddenDialog();
                        return;
                    }
                    Intent intent = new Intent(LoopUploadActivity.this, VerifyAccountRetryActivity.class);
                    // The server message is used only when the call succeeded and has data;
                    // otherwise a fixed fallback text is shown.
                    intent.putExtra(VerifyAccountRetryActivity.TIPS, result != null && result.isSuccess() && result.getSpecific()!=null? result.getSpecific().msg : "系统异常");
                    startActivityForResult(intent, 1);
                    // If the result has no data, -9999 is logged as the code and "-9999" as the
                    // message, so these entries are easy to pick out.
                    int code = result != null && result.isSuccess() && result.getSpecific()!=null ? result.getSpecific().code : -9999;
                    String msg = result != null && result.isSuccess() && result.getSpecific()!=null ? result.getSpecific().msg : "-9999";
                    IDSDKLogUtils.logIdentifyAuth("0", String.valueOf(code), msg);
                }
            }
        });
    }
}
