/*
 * Holds a verify page's click and view logic, reading the shared PayData and BaseData state
 * instead of keeping its own. Close goes through the static leave, which may show the retain
 * dialog before exiting with FC0000. The selector opens the method list, and the account switch
 * clears the chosen method and reloads the home page. initView hands the page a PayTableShowConfig
 * built by the static showConfig.
 */
package com.netease.epay.sdk.pay.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.HomePageRequest;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayFragment;
import com.netease.epay.sdk.pay.ui.PayRetainDialogFragment;

import org.json.JSONObject;

/** A verify page's logic: what it shows of the order, its method and account, and leaving. */
public class EpayPayFragPresenter implements PayFragment.IPayPresenter {
    /**
     * The page this presenter serves; its activity is fetched at each click, not stored.
     */
    private final PayFragment fragment;

    public EpayPayFragPresenter(PayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Leaving the cashier: with a coupon or time left on the order the retain dialog asks first;
     * its abort, or leaving without one, ends the pay as the user's exit.
     */
    public static void leave(FragmentActivity activity) {
        PayingResponse resp = PayData.payingResp;
        // A missing home page answer counts as zero seconds left.
        long seconds = resp == null ? 0 : resp.remainSeconds;
        // The coupon counts only when both its amount and its description are non-empty; only the
        // description is passed to the dialog.
        boolean coupon = !TextUtils.isEmpty(BaseData.retentionCouponAmount) && !TextUtils.isEmpty(BaseData.retentionCouponDesc);
        // One exit action serves both paths: the dialog gets it as its abort callback, and without
        // a dialog it runs at once.
        PayRetainDialogFragment.Callback exit = () -> SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
        if (coupon || seconds > 0) {
            LogicUtil.showFragmentInActivity(PayRetainDialogFragment.newInstance(exit, BaseData.retentionCouponDesc, seconds), activity);
        } else {
            exit.onAbort();
        }
    }

    @Override
    public void closeClick() {
        leave(fragment.getActivity());
    }

    @Override
    public void selectorClick() {
        PayChooserFragment.showPayChooserFragment(fragment.getActivity());
    }

    @Override
    public void discountClick() {
        // No dialog opens when the answer or its discount text is missing.
        if (PayData.payingResp != null && !TextUtils.isEmpty(PayData.payingResp.discountDesc)) {
            new TitleMessageFragment.Builder().setTitle("优惠详情").setMsg(PayData.payingResp.discountDesc).show(fragment.getActivity());
        }
    }

    /**
     * The account switch (the user picks one of the history's accounts); after it the home page is
     * loaded again for the new account, with its own first method.
     */
    @Override
    public void switchAccountClick() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "mainAccountId", PayData.mainAccountId);
        ControllerRouter.route("switchAccount", fragment.getActivity(), json, result -> {
            // A failed or cancelled switch leaves the quickPayId, the chosen method and the page
            // as they were.
            if (result.isSuccess) {
                PayController payController = (PayController) ControllerRouter.getController("pay");
                if (payController != null) {
                    // The old quickPayId and chosen method are cleared before the reload, so
                    // nothing of the previous account's method carries into the new request.
                    payController.quickPayId = null;
                }
                PayData.nowPayChooser = null;
                new HomePageRequest(fragment.getActivity()).execute();
            }
        });
    }

    @Override
    public void initView(View contentView) {
        fragment.initView(contentView, showConfig());
    }

    /** The page's data from the home page's answer and the chosen method. */
    public static PayTableShowConfig showConfig() {
        PayTableShowConfig config = new PayTableShowConfig();
        PayingResponse resp = PayData.payingResp;
        if (resp != null) {
            config.orderAmount = resp.orderAmount;
            config.realPayAmount = resp.realPayAmount;
            config.discountDesc = resp.discountDesc;
            config.payReturnCouponDesc = resp.payReturnCouponDesc;
            // Example: with discount text present, orderAmount 10.00 and realPayAmount 8.00 show
            // both amounts; equal amounts, or no discount text, hide the order amount.
            config.showDiscount = !TextUtils.isEmpty(resp.discountDesc);
            config.showOrderAmount = config.showDiscount && !TextUtils.equals(resp.orderAmount, resp.realPayAmount);
            // The selector shows only when there are two or more methods; one method, or none,
            // hides it.
            config.showPaySelectorVisible = resp.payMethods != null && resp.payMethods.size() > 1;
            config.currentAccount = resp.accountShowName;
            config.showSwitchAccount = resp.showSwitchAccount;
            config.canSwitchAccount = resp.canSwitchAccount;
            config.switchAccountDesc = resp.switchAccountDesc;
            config.switchAccountArrowRes = "切换";
        }
        // The method fields are filled even without a home page answer; the e-bank label is set
        // only for a PayMethodInfo.
        if (PayData.nowPayChooser != null) {
            config.bankCardDesc = PayData.nowPayChooser.getTitle();
            if (PayData.nowPayChooser instanceof PayMethodInfo) {
                config.ebankCardLabel = ((PayMethodInfo) PayData.nowPayChooser).label;
            }
        }
        return config;
    }
}
