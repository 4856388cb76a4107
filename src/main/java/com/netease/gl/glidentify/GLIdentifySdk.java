/*
 * Public entry point of the identity verification SDK. init stores the Context in
 * GLIdentifyProfile. startIdentify copies the caller's IdentifyData into that same shared profile
 * and re-reads each required field through the profile getters. Only if every check passes does it
 * store the result callback and launch IdentifySdkEntryActivity. Each failed check shows a toast
 * and returns without calling the callback. enableLog switches on DLog output.
 */
package com.netease.gl.glidentify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.gl.glidentify.activity.IdentifySdkEntryActivity;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.ScreenUtil;
import com.netease.gl.glidentify.video.utils.DLog;

/**
 * 实名认证sdk，所有对外的api均由此类集中提供，请勿使用非开放的类或方法
 * **/
public class GLIdentifySdk {

    /**
     * SDK的初始化方法
     *
     * @param context context
     **/
    public static void init(Context context) {
        // Must run before startIdentify, because every error toast there is shown on the context
        // kept by the profile.
        GLIdentifyProfile.init(context);
    }

    /**
     * 拉起实名认证sdk的入口
     *
     * @param context    启动验证流程的初始Context
     * @param identifyData   方法参数
     * @param identifyResultCallBack    验证完成的回调
     * @param requestCode   接口请求码
     **/
    public static void startIdentify(Context context, IdentifyData identifyData, GLIdentifyProfile.IdentifyResultCallBack identifyResultCallBack, int requestCode) {
        DLog.d(IdentifySdkEntryActivity.TAG_SDK_ENTRY+"start","发起验证流程申请");
        if (!ScreenUtil.isInitFinish()) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(), "初始化失败，请检查是否已初始化或传入的Context是否正确");
            return;
        }
        if (identifyData == null) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"请传入正确的初始化参数");
            return;
        }
        // The data is stored before the field checks because they read it back through
        // GLIdentifyProfile getters, so a call rejected below still leaves this data in the
        // profile.
        GLIdentifyProfile.setIdentifyData(identifyData);
        if (TextUtils.isEmpty(GLIdentifyProfile.getToken())) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"请传入正确的token");
            return;
        }
        if (GLIdentifyProfile.getTimestamp() <= 0) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"请传入正确的时间戳");
            return;
        }

        if (null == context) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"参数错误");
            return;
        }

        if (TextUtils.isEmpty(GLIdentifyProfile.getAppKey())) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"请传入正确的AppKey");
            return;
        }

        if(TextUtils.isEmpty(GLIdentifyProfile.getAccount())){
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"请传入正确的account");
            return;
        }

        if (GLIdentifyProfile.getBusinessType() == null) {
            ToastUtil.showToast(GLIdentifyProfile.getContext(),"请传入正确的businessType");
            return;
        }
        // The callback is registered only after every check has passed, and
        // IdentifySdkEntryActivity later reports the outcome to it.
        GLIdentifyProfile.setCallBack(identifyResultCallBack);
        DLog.d(IdentifySdkEntryActivity.TAG_SDK_ENTRY+"begin", "验证通过，拉起验证流程");

        Intent intent = new Intent(context, IdentifySdkEntryActivity.class);
        // A non-Activity context cannot receive a result and needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity, so the outcome then reaches the caller only through the callback; an
        // Activity also gets the result code under requestCode.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            ((Activity)context).startActivityForResult(intent,requestCode);
        }
    }

    /**
     * 开启日志。
     **/
    public static void enableLog() {
        DLog.enableLog();
    }

}
