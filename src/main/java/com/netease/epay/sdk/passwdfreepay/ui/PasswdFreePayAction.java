/*
 * Carries out one password-free payment attempt inside the entrance activity. execute first checks
 * a QConfig demotion switch, which sends the user to the ordinary cashier. For a merchant e-wallet
 * order it may next query the combination order, then it routes through passwdFreePayUpgrade
 * before posting passwd_free_pay.htm. Failure codes lead to a toast, a dialog, the failure guide
 * or a coupon-retry dialog. Flows that leave for the ordinary cashier come back through the pay
 * route's callback, which passes the result to controller.deal. A non-null
 * controller.payFailGuideInfo marks a retry: it skips the query and the upgrade route and adds
 * retryPayMethodInfo to the request.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.PasswdFreePayDemotionConfig;
import com.netease.epay.sdk.base.ui.AbsPreCheckAction;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.ui.PayResultFragment;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.passwdfreepay.PasswdFreeOpenAndPayController;
import com.netease.epay.sdk.passwdfreepay.PasswdFreePayController;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.ResponseResultData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswdFreePayAction extends AbsPreCheckAction {
    /**
     * The constructor casts the controller, so it must be a PasswdFreePayController or
     * construction throws ClassCastException.
     */
    final PasswdFreePayController controller;

    public PasswdFreePayAction(SdkActivity act, BaseController controller) {
        super(act, controller);
        this.controller = (PasswdFreePayController) controller;
    }

    /**
     * Switches to the ordinary cashier at once, without asking the user. Demotion and
     * routeToDefaultCashier responses use it.
     */
    private void showPayFailToastAndPay(String failMsg) {
        ToastUtil.show(act, failMsg, Toast.LENGTH_LONG);
        startCommonPay();
    }

    /**
     * Unlike the toast path, waits for the user to tap the single button before leaving for the
     * ordinary cashier.
     */
    private void showPayFailDialogAndPay(String failMsg) {
        TitleMessageFragment titleMessageFragment = new TitleMessageFragment.Builder().setMsg(failMsg).setBtnContent("去操作").setCallback(new TitleMessageFragment.ITitleMsgCallback() {
            @Override
            public void doneClick() {
                startCommonPay();
            }
        }).build();

        LogicUtil.showFragmentKeepAll(titleMessageFragment, titleMessageFragment.getClass().getSimpleName(), act);
    }

    /**
     * What happens after the guide is shown is decided inside that dialog fragment.
     */
    private void showFailureGuide(ResponseResultData.PayFailGuideInfo info) {
        PasswdFreePayFailedGuideDialogFragment dialog = PasswdFreePayFailedGuideDialogFragment.getInstance(info);
        LogicUtil.showFragmentInActivity(dialog, act);
    }

    private void passwdFreePay(final JSONObject repeatCallInfo) {
        // The request body is built in layers: the JsonBuilder base, an optional repeatCallInfo,
        // the open-and-pay coupon and verify data, and then the retry info.
        JSONObject params = new JsonBuilder().build();
        if (repeatCallInfo != null) {
            // repeatCallInfo is copied into a new object before it is nested, instead of putting
            // in the caller's instance.
            JSONObject data = new JSONObject();
            LogicUtil.jsonPutAll(data, repeatCallInfo);
            LogicUtil.jsonPut(params, "repeatCallInfo", data);
        }
        //开通并支付时的优惠券参数
        addPasswordFreePayCouponParam(params);
        //免密支付失败推荐组装参数
        addPayFailedGuideParam(params);
        // This single flag is sent to the server, and success() later uses it to choose between
        // the result page and an immediate success event.
        boolean isShowPaySuccessPage = BaseData.appConfig != null && BaseData.appConfig.isShowPayResult();
        LogicUtil.jsonPut(params, "showPaySuccessPage", isShowPaySuccessPage);
        HttpClient.startRequest("passwd_free_pay.htm", params, false, act, new
                AbsNetCallback<ResponseResultData>() {

                    @Override
                    public void onRiskBlock(FragmentActivity context, NewBaseResponse baseResponse) {
                        // A risk block ends the SDK through SdkExitKeeper with the server's code
                        // and skips controller.deal.
                        SdkExitKeeper.callExitFailed(baseResponse.retcode, baseResponse.retdesc);
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity context, NewBaseResponse baseResponse) {
                        // The default failure toast shows only when the app config allows it.
                        // Sentry reporting and controller.deal always run.
                        if (BaseData.appConfig != null && BaseData.appConfig.isShowFailToast())
                            super.onUnhandledFail(context, baseResponse);
                        ExceptionUtil.uploadSentry("EP2110", String.format("%s_%s", baseResponse.retcode, baseResponse.retdesc));
                        controller.deal(new BaseEvent(baseResponse.retcode, baseResponse.retdesc, context));
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // Returning true means the failure was handled here; false leaves it to
                        // the default failure path. The checks run in order and the first match
                        // wins, so code 047015 ends the flow before the body is even read.
                        if (TextUtils.equals(response.retcode, "047015")) {
                            ToastUtil.show(act, response.retdesc);
                            exit(response.retcode, response.retdesc);
                            return true;
                        }

                        //提示后走普通支付流程
                        if (TextUtils.equals(response.retcode, "030072")) {
                            showPayFailDialogAndPay(response.retdesc);
                            return true;
                        }

                        ResponseResultData result = (ResponseResultData) response.result;
                        // Without a parsed body the guide, cashier-routing and coupon checks
                        // cannot run.
                        if (result == null)
                            return false;
                        // The order decides overlaps. A response that asks for the guide and also
                        // sets routeToDefaultCashier shows the guide. A 130032 response with
                        // routeToDefaultCashier goes to the ordinary cashier, not to the coupon
                        // dialog.
                        if (result.shouldShowFailedGuide()) {
                            showFailureGuide(result.payFailGuideInfo);
                            return true;
                        }
                        if (result.routeToDefaultCashier) {
                            // An empty retdesc falls back to the packaged failure string.
                            String failMsg = TextUtils.isEmpty(response.retdesc) ? act.getString(R.string.epaysdk_passwd_free_pay_fail) : response.retdesc;
                            showPayFailToastAndPay(failMsg);
                            return true;
                        }
                        if (TextUtils.equals(response.retcode, "130032")) {
                            showUseCouponsFailDialog(response.retdesc, result.repeatCallInfo);
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public ResponseResultData onBodyJson(String bodyStr) {
                        try {
                            if (TextUtils.isEmpty(bodyStr)) {
                                // An empty body gives a null result, so success() takes the direct
                                // success-event branch.
                                return null;
                            }
                            ResponseResultData resultData = SdkGson.getGson().fromJson(bodyStr, ResponseResultData.class);
                            // Both fields are read again with org.json, so a missing
                            // routeToDefaultCashier counts as false and repeatCallInfo is a real
                            // JSONObject.
                            JSONObject jsonObject = new JSONObject(bodyStr);
                            resultData.routeToDefaultCashier = jsonObject.optBoolean("routeToDefaultCashier", false);
                            resultData.repeatCallInfo = jsonObject.optJSONObject("repeatCallInfo");
                            return resultData;
                        } catch (JSONException e) {
                            // If the raw JSON cannot be parsed, EP2109 is reported and the Gson
                            // result is dropped in favour of the base parser.
                            ExceptionUtil.uploadSentry("EP2109");
                            return super.onBodyJson(bodyStr);
                        }
                    }

                    @Override
                    public void success(FragmentActivity context, ResponseResultData result) {
                        // A null result, or a disabled result page, reports success to the
                        // controller at once. Otherwise the response goes into PayData.payingResp
                        // for PayResultFragment to show.
                        if (result == null || !isShowPaySuccessPage) {
                            BaseEvent event = new BaseEvent("000000", "免密支付成功", context);
                            controller.deal(event);
                        } else {
                            PayData.payingResp = result;
                            Fragment fragment = PayResultFragment.getInstance(true, "passwdFreePay");
                            LogicUtil.showFragmentInActivity(fragment, context);
                        }
                    }
                });
    }

    private void queryAndPay() {
        // A true value means a first attempt, not a retry after the failure guide.
        boolean addDataForStatistic = controller.payFailGuideInfo== null;
        // The combination order is queried only on a first attempt of a merchant e-wallet order
        // that is not open-and-pay. On success the flag is cleared before paying. On failure the
        // flow ends through controller.deal.
        if (controller.isMerChantEwalletObj && !controller.isOpenAndPay && addDataForStatistic) {
            new QueryCombinationEpayOrder() {
                @Override
                protected void querySuccess() {
                    controller.isMerChantEwalletObj = false;
                    startPay(null);
                }

                @Override
                protected void queryFailed(NewBaseResponse response) {
                    controller.deal(new BaseEvent(response.retcode, response.retdesc, act));
                }
            }.query(act, controller);
        } else {
            startPay(null);
        }
    }

    private void startFreePay() {
        // When demoted, the ordinary cashier has already been started, so nothing more happens
        // here.
        if (isFreePayDemotion()) {
            return;
        }
        queryAndPay();
    }

    @Override
    public void execute() {
        startFreePay();
    }

    private boolean isFreePayDemotion() {
        if (PasswdFreePayDemotionConfig.query().freePayDemotion()) {
            // QConfig下降级
            String msg = PasswdFreePayDemotionConfig.query().getFreePayDemotionTips();
            // An empty tip from the config falls back to the packaged failure string.
            showPayFailToastAndPay(TextUtils.isEmpty(msg) ? act.getString(R.string.epaysdk_passwd_free_pay_fail) : msg);
            return true;
        }
        return false;
    }

    /**
     * Every early exit goes through controller.deal, which reports the result and finishes the
     * activity.
     */
    private void exit(String retcode, String retdesc) {
        BaseEvent event = new BaseEvent(retcode, retdesc, act);
        controller.deal(event);
    }

    private void addPasswordFreePayCouponParam(JSONObject params) {
        // The null checks below cover the case where no open-and-pay controller is registered
        // under this key.
        PasswdFreeOpenAndPayController openAndPayController = (PasswdFreeOpenAndPayController) ControllerRouter.getController("passwdFreeOpenAndPay");
        // The coupon list and the coupon type are sent only together: the list must be non-null
        // and the type non-empty.
        if (openAndPayController != null && openAndPayController.couponIdList != null && !TextUtils.isEmpty(openAndPayController.couponType)) {
            LogicUtil.jsonPut(params, "couponIdList", new JSONArray(openAndPayController.couponIdList));
            LogicUtil.jsonPut(params, "couponType", openAndPayController.couponType);
        }
        // Opening password-free pay goes with the cashier's verify result (its password), as pay.htm does.
        if (openAndPayController != null && openAndPayController.verifyResult != null) {
            LogicUtil.jsonPutAll(params, openAndPayController.verifyResult);
        }
    }

    private void addPayFailedGuideParam(JSONObject params) {
        // Outside retry mode this adds nothing.
        if (controller == null) return;
        ResponseResultData.PayFailGuideInfo payFailGuideInfo = controller.payFailGuideInfo;
        if (payFailGuideInfo == null) return;
        String recommendPayAmount = null;
        List<ResponseResultData.RecommendPayMethod> list = payFailGuideInfo.getRecommendPayMethod();
        // Takes the payAmount of the first walletWithdrawPay entry. For example,
        // [{payMethod:"balance"},{payMethod:"walletWithdrawPay",payAmount:"5.00"}] gives "5.00".
        // With no such entry the amount stays null.
        for (ResponseResultData.RecommendPayMethod item : list) {
            if ("walletWithdrawPay".equals(item.payMethod)) {
                recommendPayAmount = item.payAmount;
                break;
            }
        }
        JSONObject retryPayMethodInfo = new JSONObject();
        LogicUtil.jsonPut(retryPayMethodInfo, "failRetry", true);
        LogicUtil.jsonPut(retryPayMethodInfo, "merchantWalletPayAmount", recommendPayAmount);
        // The coupon the user chose before the failure is sent again as a JSON object.
        if (payFailGuideInfo.couponInfo != null) {
            LogicUtil.jsonPut(retryPayMethodInfo, "couponInfo", LogicUtil.obj2JSONObject(payFailGuideInfo.couponInfo));
        }
        LogicUtil.jsonPut(params, "retryPayMethodInfo", retryPayMethodInfo);
    }

    private void showUseCouponsFailDialog(String errorMsg, JSONObject repeatCallInfo) {
        // The two buttons end the flow: cancel exits with FC0000, and continue sends the request
        // again with the server's repeatCallInfo.
        TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getMsg() {
                return errorMsg;
            }

            @Override
            public String getLeft() {
                return act.getString(R.string.epaysdk_passwd_free_pay_cancel);
            }

            @Override
            public String getRight() {
                return act.getString(R.string.epaysdk_passwd_free_pay_continue);
            }

            @Override
            public void leftClick() {
                exit("FC0000", "用户手动退出该业务");
            }

            @Override
            public void rightClick() {
                // Goes back through startPay, so on a first attempt the upgrade route runs again
                // before the request is resent.
                startPay(repeatCallInfo);
            }
        }).show(act.getSupportFragmentManager(), "showUseCouponsFailDialog");
    }

    private void startPay(final JSONObject repeatCallInfo) {
        // A first attempt passes through the passwdFreePayUpgrade controller first, while a retry
        // after the failure guide posts the request directly.
        boolean open = controller.payFailGuideInfo==null;
        if (open) {
            ControllerRouter.route("passwdFreePayUpgrade", act, null, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult controllerResult) {
                    // FC2208 moves to the ordinary cashier and FC0000 ends as a user exit. Any
                    // other code, success included, goes on to the password-free request.
                    if ("FC2208".equals(controllerResult.code)) {
                        startCommonPay();
                    } else if ("FC0000".equals(controllerResult.code)) {
                        exit(controllerResult.code, controllerResult.msg);
                    } else {
                        passwdFreePay(repeatCallInfo);
                    }
                }
            });
        } else {
            passwdFreePay(repeatCallInfo);
        }
    }


    private void startCommonPay() {
        // Routes to the ordinary "pay" controller with no extra parameters. Its result, whatever
        // the code, comes back through this callback to controller.deal.
        ControllerRouter.route("pay", act, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Marks the result with isPasswdFreePay=0 so the controller reports the payment as
                // non-password-free, paid or not.
                BaseEvent event = new BaseEvent(controllerResult.code, controllerResult.msg, act);
                JSONObject otherParam = new JSONObject();
                LogicUtil.jsonPut(otherParam, "isPasswdFreePay", 0);
                event.obj = otherParam;
                controller.deal(event);
            }
        });
    }
}
