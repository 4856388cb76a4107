/*
 * Hosts the payment flow as a dialog-style activity. Creation and each new intent run init, which
 * gets the pay controller, may first wait for a combination order query, and then takes one of
 * three paths: account binding, a one-time automatic account switch, or a home page request. Pay
 * requests, verification results and the choice of the current pay fragment are handed to an
 * IPayingPresenter created on create. Back presses go to hosted fragments first. Market position
 * data is fetched separately and cached in marketInfo for the pay page.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.DependencyGovernConfig;
import com.netease.epay.sdk.base.qconfig.SwitchAccountConfig;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.base.ui.IPayPage;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.model.CheckBindMobileInfo;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.HomePageRequest;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.QuerySwitchAccountPermit;
import com.netease.epay.sdk.pay.listener.BackPressedListener;
import com.netease.epay.sdk.pay.presenter.EpayPayActvPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayingActivity extends FragmentDialogActivity implements IPayPage {


    private IPayingPresenter presenter;
    /**
     * Only setPayingCardFromChosen changes it, and only to true; nothing in this class resets it.
     */
    private boolean isPayingCardFromChosen = false;//支付卡是否来自用户选择

    public static void startActivity(Context activity) {
        // A null context falls back to the activity currently tracked by FrameworkActivityManager.
        // CLEAR_TOP removes any activities above an existing PayingActivity in the task.
        if (activity == null) {
            activity = FrameworkActivityManager.getInstance().currentActivity();
        }
        Intent intent = new Intent(activity, PayingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 接口返回的marketInfo数据，用于转交给PayFragment展示
     */
    public Map<String, MarketData> marketInfo = new HashMap<>();

    @Override
    protected boolean shouldLockScreenOrientation() {
        return true;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);

        // The presenter is created before init, so pay and verify calls made later in the flow
        // reach it; true marks first creation.
        presenter = new EpayPayActvPresenter(this);
        init(true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Passing false means a new intent never triggers the automatic account switch, which
        // needs the call to come from creation.
        init(false);
    }

    private void init(boolean formCreate) {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // Without a registered pay controller the SDK exits with a failure and nothing else runs.
        if (payController == null) {
            SdkExitKeeper.callExitFailed("FC1002", "SDK内部出现错误退出");
            return;
        }

        final SwitchAccountConfig switchAccountCfg = SwitchAccountConfig.query();
        // When set, the combination order must be queried successfully before the flow goes on.
        // Success clears the flag, so a later init skips the query; failure hands the response to
        // the controller as an event and the flow stops here.
        if (payController.isMerChantEwalletObj) {
            //先查询组合支付订单，成功后再继续
            new QueryCombinationEpayOrder() {
                @Override
                protected void querySuccess() {
                    payController.isMerChantEwalletObj = false;
                    dealNeedAutoSwitchAccount(formCreate, switchAccountCfg);
                }

                @Override
                protected void queryFailed(NewBaseResponse response) {
                    payController.deal(new BaseEvent(response, PayingActivity.this));
                }
            }.query(this, payController);
        } else {
            dealNeedAutoSwitchAccount(formCreate, switchAccountCfg);
        }
    }

    private void dealNeedAutoSwitchAccount(boolean formCreate, SwitchAccountConfig switchAccountCfg) {
        PayController payController = (PayController) ControllerRouter.getController("pay");

        // Binding takes precedence: when it applies, neither the switch nor the home page request
        // runs here.
        if (checkIfBindAccount(payController.bindAccount)) {
            return;
        }

        // Auto switch needs all five conditions: not yet switched, switching supported, first
        // creation, quick switch enabled in the config, and ursLoginProtectedOpen false. Otherwise
        // the home page is requested directly.
        if (!payController.hasSwitchAccount && payController.supportSwitchAccount && formCreate&&switchAccountCfg.isEnableQuickSwitch()
                && !DependencyGovernConfig.query().ursLoginProtectedOpen()) {
            // Set before the asynchronous query, so the switch is tried at most once for this
            // controller.
            payController.hasSwitchAccount = true;
            queryLastSuccessAccount();
        } else {
            queryHomePage();
        }
    }

    /**
     * 如果需要绑定手机号和账户，返回true
     */
    private boolean checkIfBindAccount(boolean bindAccount) {
        // Binds only when the controller asks for it and no pay chooser has been picked yet.
        if (bindAccount&&PayData.nowPayChooser==null) {
            checkBindMobileInfo();
            return true;
        }
        return false;
    }

    private void checkBindMobileInfo() {
        HttpClient.startRequest("check_to_bind_mobile_info.htm", new JsonBuilder().build(), true, this, new NetCallback<CheckBindMobileInfo>() {
            @Override
            public void success(FragmentActivity activity, CheckBindMobileInfo checkBindMobileInfo) {
                // A null body shows no binding fragment.
                if (checkBindMobileInfo == null) {
                    return;
                }

                PayData.checkBindMobileInfo = checkBindMobileInfo;
                // The info goes into PayData before either fragment is shown; needAuth picks the
                // authenticated binding fragment, otherwise the plain one.
                if (!checkBindMobileInfo.needAuth) {
                    PayBindAccountFragment.showPayBindAccountFragment(PayingActivity.this);
                } else {
                    PayBindAccountAuthFragment.showPayBindAccountAuthFragment(PayingActivity.this);
                }
            }
        }, true);
    }

    private void queryHomePage() {
        new HomePageRequest(this).execute();
    }

    private void queryLastSuccessAccount() {
        JSONObject json = new JSONObject();
        // Routed to the switchAccount controller with businessType 0. Only a JSONArray result
        // counts as history; anything else becomes null and leads to the home page.
        LogicUtil.jsonPut(json, "mainAccountId", PayData.mainAccountId);
        LogicUtil.jsonPut(json, "businessType", 0);

        ControllerRouter.route("switchAccount", this, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                Object historyObject = result.obj;
                JSONArray historyAccount = historyObject instanceof JSONArray ? (JSONArray) historyObject : null;
                tryAutoSwitch(historyAccount);
            }
        });
    }

    private void tryAutoSwitch(final JSONArray historyAccount) {
        // Null or empty history skips the permit query and goes straight to the home page.
        if (historyAccount != null && historyAccount.length() > 0) {
            new QuerySwitchAccountPermit() {
                @Override
                protected void result(SwitchAccountPermit permit) {
                    JSONObject result = null;
                    // merge is tried only when a permit exists and is switchable; a null result
                    // from either check falls back to the home page.
                    if (permit != null && permit.switchable) {
                        result = merge(historyAccount, permit);
                    }
                    if (result == null) {
                        queryHomePage();
                    } else {
                        // The second route uses businessType 4 with the merged target account,
                        // plus the permit's SMS flag and nonce.
                        JSONObject json = new JSONObject();
                        LogicUtil.jsonPut(json, "mainAccountId", PayData.mainAccountId);
                        LogicUtil.jsonPut(json, "businessType", 4);
                        LogicUtil.jsonPut(json, "targetAccount", result);
                        LogicUtil.jsonPut(json, "isSupportSmsLogin", permit.smsUseable);
                        LogicUtil.jsonPut(json, "reRegisterSalt", permit.nonce);
                        ControllerRouter.route("switchAccount", PayingActivity.this, json, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                // A successful switch clears quickPayId, and the home page is
                                // requested whether the switch succeeded or not.
                                if (result != null && result.isSuccess) {
                                    PayController payController = (PayController) ControllerRouter.getController("pay");
                                    if (payController != null) {
                                        payController.quickPayId = null;
                                    }
                                }
                                queryHomePage();
                            }
                        });
                    }
                }
            }.query(this);
        } else {
            queryHomePage();
        }
    }


    public void sendPayRequest(JSONObject payRequest) {
        // This delegate and the next two do nothing while the presenter is null.
        if (presenter != null) {
            presenter.sendPayRequest(payRequest);
        }

    }

    public void baseVerifyResult(JSONObject result, String bizType) {
        if (presenter != null) {
            presenter.baseVerifyResult(result, bizType);
        }
    }

    public void switchVerifyItem(String itemName) {
        if (presenter != null) {
            presenter.switchVerifyItem(itemName);
        }
    }

    public boolean isPayingCardFromChosen() {
        return isPayingCardFromChosen;
    }

    public void setPayingCardFromChosen() {
        isPayingCardFromChosen = true;
    }

    @Override
    public void onBackPressed() {
        if (!interceptBackPressed()) {
            super.onBackPressed();
        }
    }

    private boolean interceptBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            // Fragments are asked in the manager's order. The first whose handleBackPressed
            // returns true consumes the press, and later ones are not asked; if none does, the
            // default back handling runs.
            for (int i = 0; fragments.size() > i; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BackPressedListener) {
                    boolean intercept = ((BackPressedListener) fragment).handleBackPressed();
                    if (intercept) return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 relaunches this activity through startActivity with CLEAR_TOP.
        if (requestCode == 1001) {
            startActivity(this);
        }
    }

    public void getMarketPosition() {
        // No market request is made for preAuth or installment payments.
        if (!"preAuth".equals(BaseData.payType)&&!"installment".equals(BaseData.payType)) {

            JSONObject json = new JsonBuilder().build();
            LogicUtil.jsonPut(json, "position", "2");
            HttpClient.startRequest("get_market_position.htm", json, false, this,
                    new NetCallback<MarketData>() {
                        @Override
                        public void success(FragmentActivity activity, MarketData data) {
                            // Cached first, so the data is kept even when the pay page is no
                            // longer showing.
                            marketInfo.put("2", data);
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                            if (fragment instanceof PayFragment) {//有时请求可能比支付要费时，需判断是否还处于支付页
                                ((PayFragment) fragment).setAdvertise(data);
                            }
                        }

                        @Override
                        public boolean parseFailureBySelf(NewBaseResponse response) {
                            // Returning true claims failures for this callback, which does nothing
                            // with them, so a failed request leaves marketInfo unchanged.
                            return true;
                        }
                    }, false);
        }
    }

    /*
     * @action 展示当前的PayFragment(在此之前会根据用户交互进度进行一些特殊处理)
     */
    public void showCurrentPayFragment() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            // Validate-free payment skips the fragment entirely. The flag is cleared so it applies
            // once, and the same challengeType none and bizType order request is sent.
            if (payController.isValidateFreePay) {//所有验证都已完成，直接支付
                payController.isValidateFreePay = false;
                JSONObject requestParam = new JSONObject();
                LogicUtil.jsonPut(requestParam, "challengeType", "none");
                LogicUtil.jsonPut(requestParam, "bizType", "order");
                sendPayRequest(requestParam);
                return;
            } else if (payController.foceToPayChooser) {
                // Forcing the chooser clears the flag and the chosen pay option, then falls
                // through to the presenter.
                payController.foceToPayChooser = false;
                PayData.nowPayChooser = null;
            }
        }
        presenter.showCurrentPayFragment();
    }

    public void setVerifyChangeVisible(FragmentTitleBar fragmentTitleBar, EpayPayActvPresenter.VerifyChangeListener verifyChangeListener) {
        if (presenter != null) {
            presenter.setVerifyChangeVisible(fragmentTitleBar, verifyChangeListener);
        }
    }

    public void showShortPwdFragment() {
        LogicUtil.showFragmentInActivity(PayShortyFragment.getInstance(), this);

    }

    /**
     * The contract this activity delegates to; the instance created in onCreateSdkActivity is an
     * EpayPayActvPresenter.
     */
    public interface IPayingPresenter {
        void baseVerifyResult(JSONObject result, String bizType);

        void switchVerifyItem(String itemName);

        void sendPayRequest(JSONObject payRequest);

        void showCurrentPayFragment();

        void setVerifyChangeVisible(FragmentTitleBar fragmentTitleBar, EpayPayActvPresenter.VerifyChangeListener verifyChangeListener);
    }

}
