/*
 * Drives the paying activity by choosing the verify page for the chosen method and the server's
 * verify item, turning a page's verify result into the pay request, and routing the answer. Page
 * choice reads the shared PayData state (nowPayChooser, payingResp) plus a local override that
 * switchVerifyItem sets. sendPayRequest does one of two things: it hands off to the password-free
 * open-and-pay route when the pay controller's option is selected, or it builds pay.htm's params
 * from the verify result and the chosen method. Success reaches the controller's deal with code
 * 000000; a failure first tells the page on screen, then looks for a second-pay guide in the
 * response.
 */
package com.netease.epay.sdk.pay.presenter;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;
import com.netease.epay.sdk.base_pay.model.SecondPayInfo;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayEbankFragment;
import com.netease.epay.sdk.pay.ui.PayFingerFragment;
import com.netease.epay.sdk.pay.ui.PayFragment;
import com.netease.epay.sdk.pay.ui.PayPwdFragment;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PaySmsFragment;
import com.netease.epay.sdk.pay.ui.PayValidateFreeFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.SecondPayGuideFragment;

import org.json.JSONObject;

/**
 * The cashier's logic: the verify page the server's answer asks for, the pay request (pay.htm)
 * and its answer: paid ends the pay, a failure with a second-pay guide opens the guide, any other
 * failure shows the server's text on the page.
 */
public class EpayPayActvPresenter implements PayingActivity.IPayingPresenter {
    /**
     * The activity whose fragment_content container holds each verify page; every page lookup and
     * request here is tied to it.
     */
    private final PayingActivity activity;
    /**
     * The verify item the user picked through switchVerifyItem, the only place that sets it; while
     * it is null, the home page answer's verifyItem decides the page.
     */
    private String verifyItem;

    public EpayPayActvPresenter(PayingActivity activity) {
        this.activity = activity;
    }

    /**
     * The verify page for the server's verify item: e-bank methods go to the e-bank page; the
     * fingerprint page only where the device has the hardware, else the short password.
     */
    public static PayFragment verifyPage(Context context, String verifyItem, IPayChooser chooser) {
        // The method type is tested before the verify item, so an e-bank method gets the e-bank
        // page whatever the item says; a chooser that is not a PayMethodInfo skips this test.
        if (chooser instanceof PayMethodInfo && "ebank".equals(((PayMethodInfo) chooser).type)) {
            return new PayEbankFragment();
        } else if ("NONE".equals(verifyItem)) {
            return PayValidateFreeFragment.getInstance();
        } else if ("PWD".equals(verifyItem)) {
            return new PayPwdFragment();
        } else if ("SMS".equals(verifyItem)) {
            return new PaySmsFragment();
        } else if ("FINGERPRINT".equals(verifyItem) && hasFingerprint(context)) {
            return new PayFingerFragment();
        }
        return PayShortyFragment.getInstance();
    }

    /**
     * Also false when the system service itself is absent and getSystemService returns null, not
     * only when no sensor is detected.
     */
    static boolean hasFingerprint(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    @Override
    public void showCurrentPayFragment() {
        // With no method chosen there is no verify page to pick, so the method list opens instead.
        if (PayData.nowPayChooser == null) {
            PayChooserFragment.showPayChooserFragment(activity);
            return;
        }
        // Precedence: the user's switch, then the home page answer, else null; verifyPage maps
        // null to the short password unless the method is e-bank.
        String item = verifyItem != null ? verifyItem : PayData.payingResp == null ? null : PayData.payingResp.verifyItem;
        LogicUtil.showFragmentInActivity(verifyPage(activity, item, PayData.nowPayChooser), activity);
    }

    @Override
    public void switchVerifyItem(String itemName) {
        // Stored before showing, since showCurrentPayFragment reads this field to choose the page.
        verifyItem = itemName;
        showCurrentPayFragment();
    }

    /** The fingerprint page offers the short password instead. */
    @Override
    public void setVerifyChangeVisible(FragmentTitleBar titleBar, VerifyChangeListener listener) {
        if (titleBar == null) {
            return;
        }
        // Looks at the page now in fragment_content. Only the fingerprint page gets a switch, and
        // that switch asks the listener for SHORT_PWD; any other page has the switch cleared with
        // null text and a null handler.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (page instanceof PayFingerFragment) {
            titleBar.setVerifyChange("使用密码", v -> listener.onVerifyChange("SHORT_PWD"));
        } else {
            titleBar.setVerifyChange(null, null);
        }
    }

    @Override
    public void baseVerifyResult(JSONObject result, String bizType) {
        // A missing bizType defaults to order before the verify result becomes the pay request's
        // body.
        LogicUtil.jsonPut(result, "bizType", bizType == null ? "order" : bizType);
        sendPayRequest(result);
    }

    @Override
    public void sendPayRequest(JSONObject payRequest) {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // All three conditions must hold: a controller registered under pay, its password-free
        // option selected, and open info present. When they do, pay.htm is not called from here at
        // all.
        if (payController != null && payController.selectedOpenPasswordFreeButton && PayData.openPasswordFreeInfo != null) {
            openPasswdFreeAndPay(payController, payRequest);
            return;
        }
        // Base params come from JsonBuilder, and every field of the verify result is copied over
        // them.
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPutAll(params, payRequest);
        // Only a PayMethodInfo adds payMethod and quickPayId; any other IPayChooser sends the
        // verify result alone.
        if (PayData.nowPayChooser instanceof PayMethodInfo) {
            PayMethodInfo method = (PayMethodInfo) PayData.nowPayChooser;
            LogicUtil.jsonPut(params, "payMethod", method.type);
            // A quickPayId already in the verify result wins over the chosen method's own.
            if (!params.has("quickPayId")) {
                LogicUtil.jsonPut(params, "quickPayId", method.quickPayId);
            }
        }
        PayController.addPasswordFreePayInfo(params);
        HttpClient.startRequest("pay.htm", params, true, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity act, JSONObject result) {
                // The controller is looked up again when the answer arrives; if none is registered
                // then, nothing follows the success.
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null) {
                    controller.deal(new BaseEvent("000000", "支付成功", activity));
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // The page still on screen is told the pay failed before the guide check, whether
                // or not a guide follows.
                Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                if (page instanceof PayFragment) {
                    ((PayFragment) page).payResponse(false);
                }
                SecondPayInfo info = secondPayInfo(response);
                // False hands the failure back to NetCallback's own handling; true means the guide
                // page has taken it.
                if (info == null) {
                    return false;
                }
                LogicUtil.showFragmentInActivity(SecondPayGuideFragment.newInstance(info), activity);
                return true;
            }
        });
    }

    /**
     * The page's password-free option is on: the order is paid password-free (route
     * "passwdFreeOpenAndPay") with the verify page's result, which opening needs. Paid ends the
     * pay; the server's refusal (a wrong password) shows its text and the page again, the option
     * still on; else (the user switched to normal pay or left) the cashier goes on with it off.
     */
    private void openPasswdFreeAndPay(PayController payController, JSONObject verifyResult) {
        // The verify page's result travels to the route wrapped under the verifyResult key.
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "verifyResult", verifyResult);
        ControllerRouter.route("passwdFreeOpenAndPay", activity, data, result -> {
            if (result.isSuccess) {
                payController.deal(new BaseEvent(result.code, result.msg, activity));
                return;
            }
            // An FC-coded failure, or one flagged isPasswdFreePay, turns the option off so the
            // next attempt goes through pay.htm. Any other failure only toasts its message and
            // keeps the option on. Both cases then show the verify page again.
            if (result.code.startsWith("FC") || result.otherParams.has("isPasswdFreePay")) {
                payController.setSelectedOpenPasswordFreeButton(false);
            } else {
                ToastUtil.show(activity, result.msg);
            }
            showCurrentPayFragment();
        });
    }

    /** The failure's second-pay guide, or null when it has none. */
    static SecondPayInfo secondPayInfo(NewBaseResponse response) {
        // Only a non-empty String result is parsed; any other type, or empty text, means no guide.
        if (!(response.result instanceof String) || TextUtils.isEmpty((String) response.result)) {
            return null;
        }
        try {
            // The guide must be a JSON object under secondPayInfo, which Gson maps to
            // SecondPayInfo; malformed JSON or a Gson failure is caught below and read as no
            // guide.
            JSONObject guide = new JSONObject((String) response.result).optJSONObject("secondPayInfo");
            return guide == null ? null : SdkGson.getGson().fromJson(guide.toString(), SecondPayInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called by the title bar's switch with the verify item to change to; setVerifyChangeVisible
     * wires it to pass SHORT_PWD.
     */
    public interface VerifyChangeListener {
        void onVerifyChange(String verifyItem);
    }
}
