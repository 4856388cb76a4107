/*
 * Base fragment for the cashier's payment-verification screens, such as short password, long
 * password, SMS, fingerprint and e-bank. onAttach creates an EpayPayFragPresenter. initView builds
 * the shared header, pay button, advert strip and password-free area, then hands the view to the
 * presenter. initView(View, PayTableShowConfig) fills in the amount, discounts, pay method,
 * account and instalment rows. The fragment shares state with the rest of the SDK through the
 * static PayData fields and the "pay" PayController from ControllerRouter. onPay sends the
 * collected verification data back to the hosting PayingActivity.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.DependencyGovernConfig;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.EnterCashierTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.EpayAmountBiz;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.EpayCashierDaTrackUtil;
import com.netease.epay.sdk.pay.listener.BackPressedListener;
import com.netease.epay.sdk.pay.presenter.EpayPayActvPresenter;
import com.netease.epay.sdk.pay.presenter.EpayPayFragPresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付页类Fragment基类
 */
public abstract class PayFragment extends SdkFragment implements View.OnClickListener, BackPressedListener {
    /**
     * Assigned only when the layout contains btn_done, so it stays null for layouts without one;
     * payResponse and refreshPayBtn check it for null first.
     */
    Button btnPay;
    /**
     * Created in onAttach. onClick, initView and onPay report a null presenter through Sentry and
     * a toast, but closeCurrentFragment calls it without a check.
     */
    private IPayPresenter presenter;
    /**
     * One of the Method constants; it picks the title in initView and the verifyName value in the
     * four-argument trackData, so it must be set before either runs.
     */
    public int method;
    /**
     * Holds advert data until the advert views exist; onViewCreated then renders it. Inside a
     * PayingActivity it is replaced by the activity's market entry, even when that entry is null.
     */
    private MarketData marketData;
    /**
     * Non-null only between initView and onDestroyView, so setAdvertise and handleAdvertise use it
     * to tell whether the view is ready.
     */
    private ViewGroup vgAdvertise;
    private TextView tvDesc;
    private View ivMore;
    /**
     * Raised only while the failure callback puts the checkbox back, so the change listener skips
     * that programmatic change and does not send a second amount request.
     */
    private boolean revertingPasswdFreeSwitch;

    /**
     * Sets up the title, title bar, icon, pay button, advert views and password-free area in that
     * order, then calls presenter.initView last so the presenter sees a fully prepared view. A
     * method value outside the switch keeps the default password title, and PayValidateFree gives
     * an empty title.
     */
    void initView(View contentView) {
        String title = "请输入支付密码";
        switch (method) {
            case Method.PayShorty:
                title = "请输入支付密码";
                break;
            case Method.PayPwd:
                title = "请输入支付密码";
                break;
            case Method.PaySms:
                title = "请输入短信验证码";
                break;
            case Method.PayFinger:
                title = "网易支付";
                break;
            case Method.PayEbank:
                title = "确认支付";
                break;
            case Method.PayValidateFree:
                title = "";
                break;
        }

        FragmentTitleBar titleBar = contentView.findViewById(R.id.ftb);
        titleBar.setTitle(title);
        titleBar.setSubtitleShow(false);
        titleBar.setLogoVisibility(false);
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // When the controller is binding an account the bar shows a back arrow, otherwise a close
        // button; both listeners below lead to the same closeCurrentFragment.
        if (payController != null && payController.bindAccount) {
            titleBar.setBackShow(true);
            titleBar.setCloseShow(false);
        } else {
            titleBar.setBackShow(false);
            titleBar.setCloseShow(true);
        }

        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentFragment();
            }
        });
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentFragment();
            }
        });
        ImageView iconView = contentView.findViewById(R.id.ivIcon);
        // Only a NetLoadImageView loads the chooser's remote icon with its default image. A plain
        // ImageView, or a null nowPayChooser, keeps whatever the layout sets.
        if (iconView instanceof NetLoadImageView) {
            NetLoadImageView icon = (NetLoadImageView) iconView;
            if (PayData.nowPayChooser != null) {
                icon.defaultRes(PayData.nowPayChooser.getIconDefaultRes());
                icon.setImageUrl(PayData.nowPayChooser.getIconUrl());
            }
        }
        // Layouts without btn_done leave btnPay null, so the pay button code further down must
        // keep checking for null.
        if (contentView.findViewById(R.id.btn_done)!=null) {
            btnPay = contentView.findViewById(R.id.btn_done);
            btnPay.setOnClickListener(this);
            btnPay.setText("确认支付");
        }
        // Assigning vgAdvertise here makes later setAdvertise calls render at once instead of only
        // caching the data.
        vgAdvertise = contentView.findViewById(R.id.llAdvertisement);
        tvDesc = contentView.findViewById(R.id.tvDesc);
        ivMore = contentView.findViewById(R.id.iv_more);
        refreshPasswdFreePayView(contentView);
        if (presenter != null) {
            presenter.initView(contentView);
        } else {
            ExceptionUtil.uploadSentry("EP1938_P");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    /**
     * The base version only records a finish event for the verification input; it sends no payment
     * itself. Submission goes through onPay.
     */
    void pay() {
        trackData(null, "verifyNameInput", "finish", null);
    }

    /**
     * Runs on every resume. If the pay-method label, which initView(View, PayTableShowConfig)
     * fills from bankCardDesc, is empty, the page data is treated as lost. It then switches to the
     * original result handling, finishes the payment and pops all activities except one.
     */
    private void checkDataLost() {
        View view = getView();
        if (view != null) {
            TextView tvType = UiUtil.findById(view, R.id.tv_paymethod);
            if (TextUtils.isEmpty(tvType.getText())) {
                //对于该种情况下的支付页,统一使用原生支付结果处理方式
                CoreData.biz = EpayBiz.ORIGINAL_BIZ;
                LogicUtil.finishPay();
                FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptOne(null);
            }
        }
    }

    /**
     * Short-password screens also send a close-button event before the presenter handles the
     * close; all other screens go straight to the presenter.
     */
    private void closeCurrentFragment() {
        if (this instanceof PayShortyFragment) {
            trackData("closeButtonClicked", null);
        }
        presenter.closeClick();
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            // Click handling is chosen by view id; the three ids are registered in initView(View,
            // PayTableShowConfig) only when their rows are shown.
            if (view.getId() == R.id.ll_paymethod) {
                Map<String, String> map = new HashMap<>();
                if (PayData.nowPayChooser != null) {
                    map.put("resourceBitText", PayData.nowPayChooser.getTitle());
                }
                // The current chooser's title is attached only when a chooser exists, so the event
                // may carry just verifyName.
                trackData("switchPayMethod", "otherPayMethod", "click", map);
                presenter.selectorClick();
            } else if (view.getId() == R.id.btn_done) {
                pay();
            } else if (view.getId() == R.id.tv_switch_account_arrow) {
                presenter.switchAccountClick();
            }
        } else {
            ExceptionUtil.uploadSentry("EP1939_P");
            ToastUtil.show(getActivity(), "出错了");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Data is checked on resume rather than on create so that returning from the background
        // with cleared static data is caught as well.
        checkDataLost();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //展示备用校验方式切换控件
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        // Verification-method switching is wired only inside a PayingActivity. Each change goes
        // through the showTargetFragment hook, which in this base class runs the switch straight
        // away.
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).setVerifyChangeVisible(titleBar, new EpayPayActvPresenter.VerifyChangeListener() {
                @Override
                public void onVerifyChange(final String resultVerifyItem) {
                    showTargetFragment(titleBar, () -> {
                        ((PayingActivity) getActivity()).switchVerifyItem(resultVerifyItem);
                    });
                }
            });
            // Overwrites any value cached by setAdvertise with the activity's entry for key "2",
            // which may be null, in which case no advert is rendered here.
            marketData = ((PayingActivity) getActivity()).marketInfo.get("2");
        }
        if (marketData != null) {
            handleAdvertise(marketData);
        }
        // Page-enter event: no page id or action, only the "enter" type plus verifyName.
        trackData(null, null, "enter", null);

        // A new EnterCashierTrackEventBiz is run on each view creation, so recreating the view
        // reports entry again.
        EnterCashierTrackEventBiz enterCashierTrackEventBiz = new EnterCashierTrackEventBiz();
        enterCashierTrackEventBiz.execute(getActivity(), "epaySdkCashier");
    }

    /**
     * Re-enables the pay button whatever the result; the success flag is not read here.
     */
    public void payResponse(Boolean success) {
        if (btnPay != null) {
            btnPay.setEnabled(true);
        }

    }

    /**
     * With password-free info present, both the agreement and switch areas are shown and filled;
     * with none, both are hidden and nothing else is touched.
     */
    protected void refreshPasswdFreePayView(View contentView) {
        if (PayData.openPasswordFreeInfo != null) {
            View passwdFreePayAgreementView = contentView.findViewById(R.id.ll_passwd_free_pay_agreement);
            passwdFreePayAgreementView.setVisibility(View.VISIBLE);

            View passwdFreePaySwitcherView = contentView.findViewById(R.id.rl_passwd_free_pay_switcher);
            passwdFreePaySwitcherView.setVisibility(View.VISIBLE);

            // 免密支付协议
            if (PayData.openPasswordFreeInfo.passFreePayAgreements != null && PayData.openPasswordFreeInfo.passFreePayAgreements.size() > 0) {
                TextView tvPasswdFreePayAgreement = contentView.findViewById(R.id.tv_protocol);
                CharSequence agreementStr = SignAgreementInfo.toLinkableText(getContext(),
                        getString(R.string.epaysdk_read_and_agree),PayData.openPasswordFreeInfo.passFreePayAgreements);
                tvPasswdFreePayAgreement.setText(agreementStr);
                tvPasswdFreePayAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvPasswdFreePayAgreement.setHighlightColor(Color.TRANSPARENT);
            }

            // 免密开关
            CheckBox cbAgree = contentView.findViewById(R.id.cb_addcard_agree_pact);
            // The switch is made interactive and given a listener only when a PayController
            // exists; without one the checkbox keeps its layout state and does nothing.
            PayController payController = (PayController) ControllerRouter.getController("pay");
            if (payController != null) {
                cbAgree.setClickable(true);
                cbAgree.setFocusable(true);

                // Setting the saved state before the listener is attached keeps this first
                // setChecked from firing an amount request.
                cbAgree.setChecked(payController.selectedOpenPasswordFreeButton);
                cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (revertingPasswdFreeSwitch) {
                        return;
                    }
                    // The choice is stored on the controller before the amount request is built,
                    // so the request is made with the new value.
                    payController.setSelectedOpenPasswordFreeButton(isChecked);
                    // Subclasses EpayAmountBiz only to add the password-free fields to the
                    // standard amount-query parameters.
                    new EpayAmountBiz(){
                        @Override
                        protected JSONObject prepareParams(IPayChooser payChooser) {
                            JSONObject params = super.prepareParams(payChooser);
                            PayController.addPasswordFreePayInfo(params);
                            return params;
                        }
                    }.execute(getActivity(), PayData.nowPayChooser,
                            new NetCallback<GetPayAmount>() {
                                @Override
                                public void success(FragmentActivity activity, GetPayAmount getPayAmount) {
                                    // On success the amounts are recomputed and presenter.initView
                                    // runs again on the same view, so the price and button text
                                    // follow the new switch state; a null response changes
                                    // nothing.
                                    if (getPayAmount != null) {
                                        getPayAmount.initAmountData();
                                        if (presenter != null) {
                                            presenter.initView(contentView);
                                        }
                                    }
                                }

                                @Override
                                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                                    super.onUnhandledFail(activity, response);
                                    // 报错则反转回去
                                    payController.setSelectedOpenPasswordFreeButton(!isChecked);
                                    revertingPasswdFreeSwitch = true;
                                    cbAgree.setChecked(!isChecked);
                                    revertingPasswdFreeSwitch = false;
                                }
                            });
                });
            }
            // 开通文案
            if (!TextUtils.isEmpty(PayData.openPasswordFreeInfo.openTitle)) {
                TextView tvOpenTitle = contentView.findViewById(R.id.tv_passwd_free_pay_open_title);
                tvOpenTitle.setText(PayData.openPasswordFreeInfo.openTitle);
            }
            // 开通提示图片
            NetLoadImageView ivOpenTip = contentView.findViewById(R.id.iv_passwd_free_pay_open_tip);
            // The tip image is shown, with a local default while loading, only when a URL is
            // given; otherwise it is hidden.
            if (!TextUtils.isEmpty(PayData.openPasswordFreeInfo.canFastRefundImg)) {
                ivOpenTip.setVisibility(View.VISIBLE);
                ivOpenTip.defaultRes(R.drawable.epaysdk_icon_free_pay_open_tip);
                ivOpenTip.setImageUrl(PayData.openPasswordFreeInfo.canFastRefundImg);
            } else {
                ivOpenTip.setVisibility(View.GONE);
            }
        } else {
            contentView.findViewById(R.id.ll_passwd_free_pay_agreement).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_passwd_free_pay_switcher).setVisibility(View.GONE);
        }
    }

    /**
     * Renders at once when the views exist; otherwise it caches the data for onViewCreated. Inside
     * a PayingActivity that cached value is then replaced by the activity's entry.
     */
    public void setAdvertise(MarketData marketData) {
        if (vgAdvertise != null) {
            handleAdvertise(marketData);
        } else {
            this.marketData = marketData;
        }
    }

    /**
     * Does nothing before initView or after onDestroyView. A missing or empty title hides the
     * whole strip. A description adds the "more" arrow and a click that opens it in a dialog, kept
     * alongside the current fragments.
     */
    private void handleAdvertise(MarketData marketData) {
        if (vgAdvertise == null) {
            return;
        }
        if (marketData == null || TextUtils.isEmpty(marketData.title)) {
            vgAdvertise.setVisibility(View.GONE);
        } else {
            vgAdvertise.setVisibility(View.VISIBLE);

            tvDesc.setText(marketData.title);
            if (TextUtils.isEmpty(marketData.desc)) {
                ivMore.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.VISIBLE);
                vgAdvertise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TitleMessageFragment fragment = new TitleMessageFragment.Builder().setTitle("活动详情").setMsg(marketData.desc).build();
                        LogicUtil.showFragmentKeepAll(fragment, fragment.getClass().getSimpleName(), getActivity());
                    }
                });
            }
        }
    }

    /**
     * Adds verifyName derived from method, writing into the caller's map when one is passed, and
     * forwards the event to the cashier tracking util.
     */
    public void trackData(final String pageId, final String action, String actionType, Map<String, String> bdParams) {
        if (bdParams == null) {
            bdParams = new HashMap<>();
        }
        bdParams.put("verifyName", EpayCashierDaTrackUtil.getTrackDataPayVerifyName(method));
        EpayCashierDaTrackUtil.trackData(pageId, action, actionType, bdParams);
    }

    /**
     * Close-button style event sent straight to DATrackUtil. cardStatus is always "4". state comes
     * from the concrete subclass, so e-bank and validate-free screens send a null state.
     */
    public void trackData(final String action, Map<String, String> bdParams) {
        if (bdParams == null) {
            bdParams = new HashMap<>();
        }
        bdParams.put("isNewUser", EpayCashierDaTrackUtil.getPayMethodByPayChooser(PayData.nowPayChooser));
        bdParams.put("cardStatus", "4");
        String payType = null;
        if (this instanceof PayShortyFragment) {
            payType = "shortpsd";
        } else if (this instanceof PayPwdFragment) {
            payType = "longpsd";
        } else if (this instanceof PaySmsFragment) {
            payType = "smscode";
        } else if (this instanceof PayFingerFragment) {
            payType = "fingerprint";
        }
        bdParams.put("state", payType);

        DATrackUtil.trackEvent(action, "pay", "payInfo", bdParams);
    }

    /**
     * First sends the reject-free-pay request if needed. Then, in a PayingActivity, an empty or
     * "SMS" nowBaseVerifyItem marks SMS as switched on the front end and starts the pay request,
     * which pre-fetches the code. Any other item, e.g. "FACE", passes data to baseVerifyResult
     * instead. Other hosts get nothing past the reject request.
     */
    public void onPay(JSONObject data) {
        if (presenter != null) {
            rejectFreePay();
            if (getActivity() instanceof PayingActivity) {
                boolean usingSms = false;
                if (TextUtils.isEmpty(PayData.nowBaseVerifyItem)
                        || "SMS".equals(PayData.nowBaseVerifyItem)) {
                    usingSms = true;
                }
                if (!usingSms) {
                    ((PayingActivity) getActivity()).baseVerifyResult(data, null);
                } else {
                    //使用短信验证码，预拉取
                    LogicUtil.jsonPut(data, "frontSwitchedVerifyItem", true);
                    LogicUtil.jsonPut(data, "baseVerifyItemList", new JSONArray().put("SMS"));
                    ((PayingActivity) getActivity()).sendPayRequest(data);
                }
            }
        } else {
            ExceptionUtil.uploadSentry("EP1940_P");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    /**
     * Fires only when password-free was offered and the user left the switch off. It is sent
     * without a callback, so its result is not handled.
     */
    private void rejectFreePay() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null && !payController.selectedOpenPasswordFreeButton
                && PayData.openPasswordFreeInfo != null) {
            //拒绝开通
            JSONObject params = new JsonBuilder().build();
            HttpClient.startRequest("reject_free_pay.htm", params, false,
                    getActivity(), null, false);
        }
    }

    /**
     * Always consumes the back press and routes it through the same close path as the title bar.
     */
    @Override
    public boolean handleBackPressed() {
        closeCurrentFragment();
        return true;
    }

    /**
     * The presenter exists from attach onward, which is before initView and the click handlers can
     * run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        presenter = new EpayPayFragPresenter(this);
    }

    /**
     * Clearing vgAdvertise makes setAdvertise cache data while no view exists; tvDesc and ivMore
     * still point to the old views but are used only when vgAdvertise is set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        vgAdvertise = null;
    }

    // =========== inner structures 内部结构体 ===========

    /**
     * 支付方式
     */
    public static class Method {
        /**
         * Values 1 to 6 are matched in initView's title switch and passed to the tracking util as
         * method.
         */
        public static final int PayShorty = 1;
        public static final int PayPwd = 2;
        public static final int PaySms = 3;
        public static final int PayFinger = 4;
        public static final int PayEbank = 5;
        public static final int PayValidateFree = 6;
    }


    /**
     * discountClick is declared but never called from this class.
     */
    public interface IPayPresenter {
        void closeClick();

        void selectorClick();

        void discountClick();

        void switchAccountClick();

        void initView(View contentView);
    }

    /**
     * Hook run before a verify-method switch; the base version ignores titleBar and runs the
     * switch immediately.
     */
    public void showTargetFragment(View titleBar, Runnable runnable) {
        runnable.run();
    }

    /**
     * Fills the order table from the config, then ends by syncing the pay button with the
     * password-free switch.
     */
    public void initView(View contentView, final PayTableShowConfig payTableShowConfig) {
        SpannableString spanOriginalAmount;
        View rlOrder = contentView.findViewById(R.id.rlOrderContainer);
        TextView tvOriginalAmount = contentView.findViewById(R.id.tv_original_amount);
        TextView tvDiscount = contentView.findViewById(R.id.tvDiscount);
        TextView tvReturnDiscount = contentView.findViewById(R.id.tvReturnDiscount);
        View ivPayMethodSelector = contentView.findViewById(R.id.iv_paymethod_selector);
        View rlSwitchAc = contentView.findViewById(R.id.rl_switch_ac);
        View rlInstallment = contentView.findViewById(R.id.rl_pay_installment);
        TextView tvInstallmentInfo = contentView.findViewById(R.id.tv_pay_installment_info);
        ImageView ivInstallmentTips = contentView.findViewById(R.id.iv_pay_installment_tips);
        TextView tvPayMethodAmount = contentView.findViewById(R.id.tv_paymethod_order_amount);

        //根据支付方式获取支付金额
        if (this instanceof PayEbankFragment) {
            // E-bank screens show the order amount; all others show the real amount to pay.
            spanOriginalAmount = new SpannableString("¥ " + payTableShowConfig.orderAmount);
        } else {
            spanOriginalAmount = new SpannableString("¥ " + payTableShowConfig.realPayAmount);
        }
        // Example: realPayAmount "12.50" gives "¥ 12.50". Indices 0–2 ("¥ ") are set at 22dp and
        // 2–7 ("12.50") at 34dp, so the symbol stays smaller than the figure.
        spanOriginalAmount.setSpan(new AbsoluteSizeSpan(22, true), 0, 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanOriginalAmount.setSpan(new AbsoluteSizeSpan(34, true), 2, spanOriginalAmount.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPayMethodAmount.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvPayMethodAmount.setText(spanOriginalAmount);

        //优惠信息
        if (payTableShowConfig.showDiscount || !TextUtils.isEmpty(payTableShowConfig.payReturnCouponDesc)) {
            rlOrder.setVisibility(View.VISIBLE);
            if (payTableShowConfig.showOrderAmount) {
                tvOriginalAmount.setVisibility(View.VISIBLE);
                String orderAmount = String.format("原价¥%s，", payTableShowConfig.orderAmount);
                SpannableString spanOriginalOrderAmount = new SpannableString(orderAmount);
                // Example: orderAmount "10" gives a six-character text, and the strike covers the
                // first five, leaving the final full-width comma unstruck.
                spanOriginalOrderAmount.setSpan(new StrikethroughSpan(), 0, spanOriginalOrderAmount.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOriginalAmount.setText(spanOriginalOrderAmount);
            } else {
                tvOriginalAmount.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payTableShowConfig.discountDesc)) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(payTableShowConfig.discountDesc);
            } else {
                tvDiscount.setVisibility(View.GONE);
                // Hides the surrounding discount row as well as the text, since there is nothing
                // to show in it.
                contentView.findViewById(R.id.llDiscount).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payTableShowConfig.payReturnCouponDesc)) {
                tvReturnDiscount.setVisibility(View.VISIBLE);
                tvReturnDiscount.setText(payTableShowConfig.payReturnCouponDesc);
            } else {
                tvReturnDiscount.setVisibility(View.GONE);
            }
        } else {
            rlOrder.setVisibility(View.GONE);
        }

        //支付方式
        TextView tvPaymethod = UiUtil.findById(contentView, R.id.tv_paymethod);
        // This label is the one checkDataLost reads on resume, so an empty bankCardDesc makes the
        // page look as if its data were lost.
        tvPaymethod.setText(payTableShowConfig.bankCardDesc);
        //添加label展示
        if (!TextUtils.isEmpty(payTableShowConfig.ebankCardLabel)) {
            TextView tvLabel = UiUtil.findById(contentView, R.id.tvLabel);
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(payTableShowConfig.ebankCardLabel);
        }
        // The selector row gets its click listener only when the selector arrow is visible;
        // otherwise it keeps any listener it already has.
        if (payTableShowConfig.showPaySelectorVisible) {
            contentView.findViewById(R.id.ll_paymethod).setOnClickListener(this);
            ivPayMethodSelector.setVisibility(View.VISIBLE);
        } else {
            ivPayMethodSelector.setVisibility(View.GONE);
        }
        //支付账号
        TextView tvCurrentAccount = contentView.findViewById(R.id.tv_current_account);
        TextView tvSwitchAccountTip = contentView.findViewById(R.id.tv_switch_account_tips);
        TextView tvSwitchAccountArrow = contentView.findViewById(R.id.tv_switch_account_arrow);
        // The switch-account row needs both the config flag and the URS login-protection option
        // turned off.
        if (payTableShowConfig.showSwitchAccount
                && !DependencyGovernConfig.query().ursLoginProtectedOpen()) {
            rlSwitchAc.setVisibility(View.VISIBLE);
            tvCurrentAccount.setText(payTableShowConfig.currentAccount);

            if (TextUtils.isEmpty(payTableShowConfig.switchAccountDesc)) {
                tvSwitchAccountTip.setVisibility(View.GONE);
            } else {
                tvSwitchAccountTip.setText(payTableShowConfig.switchAccountDesc);
            }

            // The arrow is clickable and visible only when switching is allowed; its text comes
            // from switchAccountArrowRes.
            if (payTableShowConfig.canSwitchAccount) {
                tvSwitchAccountArrow.setOnClickListener(this);
                tvSwitchAccountArrow.setText(payTableShowConfig.switchAccountArrowRes);
                tvSwitchAccountArrow.setVisibility(View.VISIBLE);
            } else {
                tvSwitchAccountArrow.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(PayData.accountShowName)) {
            //不展示支付账号时，有展示账号名称就展示
            rlSwitchAc.setVisibility(View.VISIBLE);
            tvCurrentAccount.setText(PayData.accountShowName);
            tvSwitchAccountArrow.setVisibility(View.GONE);
            tvSwitchAccountTip.setVisibility(View.GONE);
        } else {
            //无账号名称，不展示账号信息
            rlSwitchAc.setVisibility(View.GONE);
        }
        //分期信息
        if (payTableShowConfig.showInstallmentInfo) {
            rlInstallment.setVisibility(View.VISIBLE);
            tvInstallmentInfo.setText(payTableShowConfig.installmentInfo);
            // The info icon opens the detail dialog only when installmentDetail is non-empty;
            // otherwise the tap does nothing.
            ivInstallmentTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(payTableShowConfig.installmentDetail)) {
                        TitleMessageFragment.Builder builder = new TitleMessageFragment.Builder()
                                .setMsg(payTableShowConfig.installmentDetail);
                        builder.show(getActivity());
                    }
                }
            });

            // The instalment agreement link is set up only when the instalment row is shown.
            initAgreementView(contentView, payTableShowConfig);
        } else {
            rlInstallment.setVisibility(View.GONE);
        }
        // Run last so the button text and protocol visibility match the controller flag after each
        // re-init, including after a successful switch toggle.
        refreshPayBtn(contentView);
    }

    /**
     * The link shows only for a non-empty agreementUrl. The listener is attached either way, but a
     * hidden view gets no taps.
     */
    private static void initAgreementView(View contentView, final PayTableShowConfig payTableShowConfig) {
        TextView tvAgreement = contentView.findViewById(R.id.tv_pay_installment_agreement);
        tvAgreement.setVisibility(TextUtils.isEmpty(payTableShowConfig.agreementUrl) ? View.GONE : View.VISIBLE);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(contentView.getContext(), payTableShowConfig.agreementUrl);
            }
        });
    }

    /**
     * With the password-free switch on, the button asks for agreement and the protocol line is
     * shown; with the switch off or no controller, the button reads as a plain confirm and the
     * protocol line is hidden.
     */
    private void refreshPayBtn(View contentView) {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null && payController.selectedOpenPasswordFreeButton) {
            if (btnPay != null) {
                btnPay.setText("同意协议并支付");
            }
            View tvProtocol = contentView.findViewById(R.id.tv_protocol);
            tvProtocol.setVisibility(View.VISIBLE);
        } else {
            if (btnPay != null) {
                btnPay.setText("确认支付");
            }
            View tvProtocol = contentView.findViewById(R.id.tv_protocol);
            tvProtocol.setVisibility(View.GONE);
        }
    }
}
