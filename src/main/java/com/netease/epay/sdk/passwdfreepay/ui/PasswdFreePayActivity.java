/*
 * Runs a password-free payment for one order inside a transparent activity and reports the outcome
 * to the controller registered as "passwdFreePay". On creation it reads the order id from the
 * intent. It then either shows a downgrade dialog, when the remote demotion config asks for one,
 * or posts the order id to "passwd_free_pay.htm". A successful response is forwarded as code
 * "000000" with isPasswdFreePay=1. A failure whose body sets routeToDefaultCashier reopens the
 * same dialog, where the user either cancels (FC0000) or pays through the "pay" controller, whose
 * result is forwarded with isPasswdFreePay=0.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.PasswdFreePayDemotionConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.passwdfreepay.PasswdFreePayController;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.ResponseResultData;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswdFreePayActivity extends SdkActivity {

    /**
     * Taken from the "orderId" extra; it stays null when the intent has no such extra and is then
     * sent to the server as is.
     */
    private String orderId;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
        }

        // The demotion check runs before any network call, so a demoted configuration never
        // contacts the password-free endpoint.
        if (PasswdFreePayDemotionConfig.query().freePayDemotion()) {
            String msg = PasswdFreePayDemotionConfig.query().getFreePayDemotionTips();
            // Null or empty configured tips fall back to the local failure string, so the dialog
            // never shows a blank message.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.epaysdk_passwd_free_pay_fail);
            }
            showDemotionDialog(msg);
        } else {
            requestFreePay();
        }
    }

    public static void start(Context context, String orderId) {
        // A null context is replaced with the activity FrameworkActivityManager reports as
        // current, which is then used to launch this screen.
        if (context == null) {
            context = FrameworkActivityManager.getInstance().currentActivity();
        }
        Intent intent = new Intent(context, PasswdFreePayActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private void requestFreePay() {
        // The request body is whatever JsonBuilder produces, with the order id added on top.
        JSONObject bodyJson = new JsonBuilder().build();
        LogicUtil.jsonPut(bodyJson, "orderId", orderId);
        HttpClient.startRequest("passwd_free_pay.htm", bodyJson, false, this, new AbsNetCallback<ResponseResultData>() {
            @Override
            public void success(FragmentActivity activity, ResponseResultData result) {
                // The controller is looked up by route name when the response arrives rather than
                // held in a field, so the result goes to whichever controller is registered at
                // that moment.
                PasswdFreePayController controller = (PasswdFreePayController) ControllerRouter.getController("passwdFreePay");

                if (controller == null) {
                    ExceptionUtil.uploadSentry("EP2108");
                    ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
                } else {
                    BaseEvent event = new BaseEvent("000000", "免密支付成功", activity);
                    JSONObject extra = new JSONObject();
                    LogicUtil.jsonPut(extra, "isPasswdFreePay", 1);
                    event.obj = extra;
                    controller.deal(event);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse bean) {
                // The default failure handling runs first; the sentry upload and the forwarding of
                // the server's retcode and retdesc to the controller follow it.
                super.onUnhandledFail(activity, bean);
                ExceptionUtil.uploadSentry("EP2110");
                PasswdFreePayController controller = (PasswdFreePayController) ControllerRouter.getController("passwdFreePay");
                if (controller == null) {
                    ExceptionUtil.uploadSentry("EP2108");
                    ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
                } else {
                    BaseEvent event = new BaseEvent(bean.retcode, bean.retdesc, activity);
                    controller.deal(event);
                }

            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse bean) {
                ResponseResultData resultData = (ResponseResultData) bean.result;
                if (resultData != null) {
                    if (resultData.routeToDefaultCashier) {
                        // An empty server description falls back to the local failure string, as
                        // in the demotion path on creation.
                        String msg = TextUtils.isEmpty(bean.retdesc) ? getString(R.string.epaysdk_passwd_free_pay_fail) : bean.retdesc;
                        showDemotionDialog(msg);
                        return true;
                    } else {
                        return false;
                    }
                }

                return false;
            }

            @Override
            public ResponseResultData onBodyJson(String resultString) {
                try {
                    ResponseResultData resultData = new ResponseResultData();
                    resultData.routeToDefaultCashier = new JSONObject(resultString).optBoolean("routeToDefaultCashier", false);
                    return resultData;
                } catch (JSONException e) {
                    ExceptionUtil.uploadSentry("EP2109");
                }
                return super.onBodyJson(resultString);
            }
        });
    }

    /**
     * 展示免密支付引导到中收的对话框
     */
    private void showDemotionDialog(String msg) {
        // The left button ends the flow as a user cancel with FC0000; the right button hands the
        // payment to the common cashier.
        TwoButtonMessageFragment twoButtonMessageFragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getLeft() {
                return getString(R.string.epaysdk_cancel);
            }

            @Override
            public String getRight() {
                return getString(R.string.epaysdk_goto_common_pay);
            }

            @Override
            public void leftClick() {
                dealFailure("FC0000", "用户手动退出该业务");
            }

            @Override
            public void rightClick() {
                routeToCashier();
            }
        });
        twoButtonMessageFragment.show(getSupportFragmentManager(), "twoButtonMsg");
    }

    /**
     * 跳转中收页面
     */
    private void routeToCashier() {
        // No parameters are passed to "pay". Whatever code and message it returns are forwarded
        // unchanged, and isPasswdFreePay=0 marks that payment as not password-free.
        ControllerRouter.route("pay", this, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                PasswdFreePayController controller = (PasswdFreePayController) ControllerRouter.getController("passwdFreePay");

                if (controller == null) {
                    ExceptionUtil.uploadSentry("EP2108");
                    ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
                } else {
                    BaseEvent event = new BaseEvent(result.code, result.msg, PasswdFreePayActivity.this);
                    JSONObject extra = new JSONObject();
                    LogicUtil.jsonPut(extra, "isPasswdFreePay", 0);
                    event.obj = extra;
                    controller.deal(event);
                }
            }
        });
    }

    /**
     * Reports the given code and message to the password-free controller. If the controller is
     * missing, the SDK exits with FC2201 and no sentry upload is made.
     */
    private void dealFailure(String code, String msg) {
        PasswdFreePayController controller = (PasswdFreePayController) ControllerRouter.getController("passwdFreePay");
        if (controller == null) {
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
        } else {
            BaseEvent event = new BaseEvent(code, msg, PasswdFreePayActivity.this);
            controller.deal(event);
        }
    }
}
