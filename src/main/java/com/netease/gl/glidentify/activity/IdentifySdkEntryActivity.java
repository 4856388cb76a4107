/*
 * Runs the first server check of the identity flow and turns every outcome into a single result
 * code. onCreate shows a loading dialog and sends the profile fields through
 * CertificationViewModel.awarded. A success carrying a token opens the guide dialog, which either
 * starts FillUserProfileActivity or ends with code 4; other responses map to fixed codes.
 * handleResponse ends the screen on each of these paths: it deletes recorded video, notifies the
 * stored callback, and finishes with the code and a pass flag.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.bean.CertificationInfo;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.dialog.GuideDialog;
import com.netease.gl.glidentify.http.result.GLProtoResult;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.video.utils.DLog;

public class IdentifySdkEntryActivity extends BaseActivity {

    public static final int ENTRY_ACTIVITY_CODE = 1911;
    private CertificationViewModel mCertificationViewModel;
    /**
     * Log tag prefix, also used by GLIdentifySdk when starting and admitting a request.
     */
    public final static String TAG_SDK_ENTRY = "Identify_SDK_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        startCertification();
    }

    private void initData() {
        mCertificationViewModel = new CertificationViewModel();
    }

    private void startCertification() {
        DialogMaker.showLoadingDialog(this);
        mCertificationViewModel.awarded(GLIdentifyProfile.getAccount(), GLIdentifyProfile.getAppKey(),
                GLIdentifyProfile.getToken(), GLIdentifyProfile.getBusinessType(),
                GLIdentifyProfile.getSource(),GLIdentifyProfile.getTimestamp(),GLIdentifyProfile.getExtString(),new ResultCallback<GLResult<CertificationInfo>>() {
            @Override
            public void onResult(GLResult<CertificationInfo> result) {
                DialogMaker.dismissProgressDialog();
                // A success without a non-empty token in the specific data is treated like an
                // unknown failure and ends with code 5.
                if (result != null && result.isSuccess()) {
                    IDSDKLogUtils.logIdentifyAuthBlackList("1");
                    if (result.getSpecific() != null && !TextUtils.isEmpty(result.getSpecific().token)) {
                        showGuideDialog();
                    } else {
                        handleResponse(5);
                    }
                } else if (result != null && result.getResult() != null) {
                    GLProtoResult response = result.getResult();
                    // The blacklist event is logged with "0" only for CODE_NOT_MINOR_BLACK_LIST
                    // and with "1" for every other server code.
                    if (response.getCode() == CertificationViewModel.CODE_NOT_MINOR_BLACK_LIST) {
                        IDSDKLogUtils.logIdentifyAuthBlackList("0");
                    } else {
                        IDSDKLogUtils.logIdentifyAuthBlackList("1");
                    }
                    // Server codes map to result codes: QPS limit to 8, face match failure to 3,
                    // minor list to 9, not-minor blacklist to 1. Anything else, including a null
                    // result, maps to 5.
                    if (response.getCode() == CertificationViewModel.CODE_QPS_LIMIT) {
                        handleResponse(8);
                    } else if (response.getCode() == CertificationViewModel.CODE_FACE_MATCHED_FAILED) {
                        handleResponse(3);
                    } else if (response.getCode() == CertificationViewModel.CODE_MINOR_LIST) {
                        handleResponse(9);
                    } else if (response.getCode() == CertificationViewModel.CODE_NOT_MINOR_BLACK_LIST) {
                        handleResponse(1);
                    } else {
                        handleResponse(5);
                    }
                } else {
                    handleResponse(5);
                }
            }
        });
    }

    private void showGuideDialog() {
        GuideDialog dialog = new GuideDialog(this);
        dialog.show();
        dialog.setGuideClickListener(new GuideDialog.GuideDialogClickListener() {
            @Override
            public void onClick(boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(IdentifySdkEntryActivity.this, FillUserProfileActivity.class);
                    startActivityForResult(intent, ENTRY_ACTIVITY_CODE);
                } else {
                    handleResponse(4);
                }
            }
        });
    }

    private void handleResponse(int resultCode) {
        // Recorded video files are removed before the result is reported.
        FileUtil.cleanVideo();
        // Only codes 1 and 2 count as a pass; for example, 9 and 4 are delivered with pass false.
        boolean isSuccess = resultCode == 1 || resultCode == 2;
        GLIdentifyProfile.IdentifyResultCallBack callBack = GLIdentifyProfile.getCallBack();
        if(null != callBack){
            DLog.d(IdentifySdkEntryActivity.TAG_SDK_ENTRY+"response", "code:" + resultCode + ",pass:" + isSuccess);
            callBack.onResult(resultCode,isSuccess);
        }

        Intent intent = new Intent();
        intent.putExtra("gl_identify_result_pass", isSuccess);
        setResult(resultCode,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleResponse(resultCode);
    }
}
