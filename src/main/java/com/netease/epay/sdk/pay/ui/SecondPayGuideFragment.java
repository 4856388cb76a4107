/*
 * Shows a dialog after a failed payment that offers one recommended way to retry and a way back to
 * choosing another method. The SecondPayInfo goes in through newInstance's arguments, is read in
 * onCreate, sets the button text and title in onViewCreated, and decides the route taken by the
 * recommend button. Routing works by changing shared state, meaning the static
 * PayData.nowPayChooser and fields on the controller registered as "pay", and then finishing or
 * restarting activities. Each button click, and the dialog's appearance, is reported through
 * trackData together with the failure reason and the order id.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.SplitPayMarkBiz;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.SecondPayInfo;
import com.netease.epay.sdk.base_pay.model.SplitInfo;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecondPayGuideFragment extends SdkFragment {

    /**
     * Key shared by newInstance when storing the info and by onCreate when reading it back, so the
     * two must stay the same.
     */
    private static final String INTENT_SECOND_PAYINFO = "SecondPayInfo";

    private TextView title;
    private TextView message;
    private ImageView closeView;
    private Button recommendPay;
    private TextView otherPay;

    /**
     * Set once in onCreate; onViewCreated, trackData and the click handlers read its fields
     * directly.
     */
    private SecondPayInfo secondPayInfo;

    /**
     * Must run before the view text is set in onViewCreated, because title, message and
     * recommendPay are only assigned here.
     */
    private void initView(View v) {
        closeView = UiUtil.findById(v, R.id.iv_frag_close_c);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackData("closeButton", "click", null);
                dismissAllowingStateLoss();
            }
        });
        title = UiUtil.findById(v, R.id.tv_titlemsg_title);
        message = UiUtil.findById(v, R.id.tv_titlemsg_msg);
        recommendPay = UiUtil.findById(v, R.id.btn_recommend_pay);
        otherPay = UiUtil.findById(v, R.id.btn_other_pay);
        otherPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> extras = new HashMap<>();
                extras.put("bizType", otherPay.getText().toString());
                trackData(null, "click", extras);
                // Inside PayingActivity the chooser is shown in place and only this dialog closes;
                // from any other host, the host is finished and PayingActivity is started again
                // after the controller's foceToPayChooser flag is set.
                if (getActivity() instanceof PayingActivity) {
                    PayChooserFragment.showPayChooserFragment(getActivity());
                    dismissAllowingStateLoss();
                } else {
                    getActivity().finish();
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        payController.foceToPayChooser = true;
                    }
                    PayingActivity.startActivity(getActivity());
                }
            }
        });

        recommendPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> extras = new HashMap<>();
                extras.put("bizType", recommendPay.getText().toString());
                trackData(null, "click", extras);
                // The free-validation path is taken only when the host is a PayingActivity, since
                // validateFreePay casts the host to that type; with any other host the choice
                // falls through to the method-specific branches below.
                if (secondPayInfo.validateFree && getActivity() instanceof PayingActivity) {
                    validateFreePay();
                    dismissAllowingStateLoss();
                } else if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {//余额
                    getActivity().finish();
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        // Clears any quick-pay id on the controller and marks the flow as coming
                        // from this guide, before balance becomes the current chooser.
                        payController.quickPayId = null;
                        payController.isSecondPayGuide = true;
                    }
                    PayData.nowPayChooser = PayData.balanceInfo;
                    PayingActivity.startActivity(getActivity());
                } else if ("switchOtherCard".equals(secondPayInfo.recommendSwitchPayMethod)) {//用这张卡支付
                    getActivity().finish();
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        // An empty id from the guide leaves whatever quickPayId the controller
                        // already held.
                        if (!TextUtils.isEmpty(secondPayInfo.quickPayId)) {
                            payController.quickPayId = secondPayInfo.quickPayId;
                        }
                        payController.isSecondPayGuide = true;
                    }
                    PayingActivity.startActivity(getActivity());
                } else if ("newCard".equals(secondPayInfo.recommendSwitchPayMethod)) {//新卡
                    getActivity().finish();
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    // Both values are copied only when a bankStyleId is present; parseBoolean
                    // yields false for null or any text other than "true" in any letter case.
                    if (payController != null && !TextUtils.isEmpty(secondPayInfo.bankStyleId)) {
                        payController.supportGateSign = Boolean.parseBoolean(secondPayInfo.supportGateSign);
                        payController.bankStyleId = secondPayInfo.bankStyleId;
                    }
                    JumpUtil.go2Activity(getActivity(), CardPayActivity.class, null);
                } else if ("originCardBindAgain".equals(secondPayInfo.recommendSwitchPayMethod)) {//原卡重绑
                    // Three hosts are handled differently: nothing happens in
                    // AddCardDialogActivity, only the dialog closes in CardPayActivity, and any
                    // other host is finished and CardPayActivity is opened with a type extra.
                    if (getActivity() instanceof AddCardDialogActivity) {
                        // 在加卡弹窗内不做处理
                    } else if (getActivity() instanceof CardPayActivity) {//在加卡页，原卡重绑时关闭该弹窗
                        dismissAllowingStateLoss();
                    } else {// 跳转到cardpayactivity的重绑页
                        getActivity().finish();
                        Bundle extra = new Bundle();
                        extra.putInt("type", 8);
                        JumpUtil.go2Activity(getActivity(), CardPayActivity.class, extra);
                    }
                } else if ("switchSplitPay".equals(secondPayInfo.recommendSwitchPayMethod)) {//分次支付
                    getActivity().finish();
                    // Under H5 invocation the exit with FC1811 is reported only from the success
                    // callback of SplitPayMarkBiz; otherwise it is reported at once. A method
                    // value matching no branch does nothing beyond the click tracking.
                    if (BaseData.invokeByH5) {
                        new SplitPayMarkBiz().execute(getActivity(), new SplitInfo(), new NetCallback() {
                            @Override
                            public void success(FragmentActivity activity, Object result) {
                                SdkExitKeeper.callExitFailed("FC1811", null);
                            }
                        });
                    } else {
                        SdkExitKeeper.callExitFailed("FC1811", null);
                    }
                }
            }
        });

    }

    /**
     * Stores the info as a Parcelable argument so it is available again in onCreate.
     */
    public static SecondPayGuideFragment newInstance(SecondPayInfo secondPayInfo) {
        SecondPayGuideFragment secondPayGuideFragment = new SecondPayGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_SECOND_PAYINFO, secondPayInfo);
        secondPayGuideFragment.setArguments(bundle);
        return secondPayGuideFragment;
    }


    /**
     * The local bizType, bankId and quickPayId feed only the tracking event, while the request
     * always sends secondPayInfo.quickPayId with challengeType "none" and bizType "order". For
     * example, with switchBalance the tracking gets "balance" with null bankId and quickPayId, but
     * the request still carries the guide's quickPayId.
     */
    private void validateFreePay() {
        String bizType;
        String bankId = null;
        String quickPayId = null;
        if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
            PayData.nowPayChooser = PayData.balanceInfo;
            bizType = "balance";
        } else {
            bizType = "bindQuick";
            bankId = secondPayInfo.bankId;
            quickPayId = secondPayInfo.quickPayId;
        }
        JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "quickPayId", secondPayInfo.quickPayId);
        LogicUtil.jsonPut(params, "challengeType", "none");
        LogicUtil.jsonPut(params, "bizType", "order");
        ((PayingActivity)getActivity()).sendPayRequest(params);
        // Sent after the pay request has been dispatched, tagged "freeVerify".
        new TrackEventBiz().execute(getActivity(), bizType, bankId, quickPayId,"freeVerify");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's arguments are read first, and saved state is used only when there are
        // none. Both are looked up under the same key.
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = savedInstanceState;
        }
        // With neither arguments nor saved state the method returns without tracking or exiting,
        // and secondPayInfo stays null.
        if (null == bundle) {
            return;
        }
        // A bundle without the info ends the SDK flow with FC0000; a present one logs the
        // "response" event.
        secondPayInfo = bundle.getParcelable(INTENT_SECOND_PAYINFO);
        if (secondPayInfo != null) {
            trackData(null, "response", null);
        } else {
            SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_frag_secondpay_guide, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is fixed at 280dp and the height wraps its content; the checks skip this when
        // no dialog or window is attached.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // An empty or null failReason hides the title rather than showing a blank line.
        if (TextUtils.isEmpty(secondPayInfo.failReason)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(secondPayInfo.failReason);
        }
        // The guide message is rendered as HTML, so its markup is shown as styled text.
        message.setText(Html.fromHtml(secondPayInfo.secondPayGuideMsg));
        // The branch order matches the click handler, with validateFree taking priority over the
        // method value; the rebind and split cases hide the title even when a failReason was set
        // above.
        if (secondPayInfo.validateFree) {
            recommendPay.setText("已完成验证，直接支付");
        } else if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText("余额支付");
        } else if ("switchOtherCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText("确认使用");
        } else if ("newCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText("添卡支付");
        } else if ("originCardBindAgain".equals(secondPayInfo.recommendSwitchPayMethod)) { //原卡重绑
            recommendPay.setText("重绑该卡并支付");
            title.setVisibility(View.GONE);
        } else if ("switchSplitPay".equals(secondPayInfo.recommendSwitchPayMethod)) { //分次支付
            recommendPay.setText("分次支付");
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces a null extras map with a new one, then always writes errorMsg and bizNo into the
     * map, overwriting any caller entries under those keys. For example, a click on otherPay sends
     * bizType with the button text plus these two fields, with module null and action "click".
     */
    public void trackData(String module, String action, Map<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("errorMsg", secondPayInfo.failReason);
        extras.put("bizNo", BaseData.getBus().orderId);
        EpayDaTrackUtil.trackEvent("cashier", "cashier", "errorPop", module, action, extras);
    }
}
