/*
 * Shows a full-screen guide after a password-free payment fails, built from a guide-info object
 * passed in the fragment arguments. onCreateView inflates the layout and calls setupViews, which
 * loads that object into the guideInfo field before any other setup step runs, because every later
 * helper reads the field. The view then shows the payable amount with any voucher discount, the
 * list of failure reasons, and the recommended payment methods or a placeholder. One button
 * retries password-free payment through the controller registered as "passwdFreePay". The close
 * icon and the switch link both send that controller a user-abort event.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.passwdfreepay.PasswdFreePayController;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.ResponseResultData;

import java.math.BigDecimal;
import java.util.List;

public class PasswdFreePayFailedGuideDialogFragment extends SdkFragment implements IFullScreenDialogFragment {

    /**
     * Bundle key that getInstance writes and getGuideInfo reads back, so both must use this same
     * constant.
     */
    private static final String KEY_GUIDE_INFO = "key_guide_info";
    /**
     * Stays null until setupViews assigns it, which is why every getter below checks for null
     * first.
     */
    private ResponseResultData.PayFailGuideInfo guideInfo;

    /**
     * Passing true for attachToRoot adds the placeholder straight into the container, so no
     * addView call is needed here.
     */
    private void addNoRecommendPayMethod(LinearLayout llytRecommendPayMethods) {
        LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_passwd_pay_free_reason_recommend_none,
                llytRecommendPayMethods,
                true);
    }

    private void addRecommendPayMethod(LinearLayout llytRecommendPayMethods, List<ResponseResultData.RecommendPayMethod> recommendPayMethods) {
        // The combined header appears only for two or more methods. Two methods give a header and
        // then two rows; one method gives a single row with no header.
        if (recommendPayMethods.size() > 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_passwd_pay_free_reason_recommend_combine_header,
                    llytRecommendPayMethods,
                    false);
            llytRecommendPayMethods.addView(view);
        }

        for (ResponseResultData.RecommendPayMethod recommendPayMethod : recommendPayMethods) {
            // The parent is passed with attachToRoot false so the inflater builds LayoutParams for
            // the row without adding it. bindRecommendPayMethodView then changes the row height
            // through getLayoutParams, which would be null if no parent were given.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_passwd_pay_free_reason_recommend_paymethod,
                    llytRecommendPayMethods,
                    false);
            bindRecommendPayMethodView(view, recommendPayMethod);
            llytRecommendPayMethods.addView(view);
        }
    }

    private void bindRecommendPayMethodView(View view, ResponseResultData.RecommendPayMethod recommendPayMethod) {
        NetLoadImageView ivIcon = view.findViewById(R.id.iv_pay_method_icon);
        // The icon view is removed from layout when there is no URL, so the row does not keep an
        // empty icon slot.
        if (TextUtils.isEmpty(recommendPayMethod.iconUrl)) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageUrl(recommendPayMethod.getIconUrl());
        }

        TextView tvPayMethod = view.findViewById(R.id.tv_pay_method);
        tvPayMethod.setText(recommendPayMethod.payMethodDesc);


        TextView tvDesc = view.findViewById(R.id.tv_pay_method_desc);
        // The height is set before the row is added to the container. A row with no tip is 50dp
        // tall, and a row whose tip line is shown is 62dp tall.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (TextUtils.isEmpty(recommendPayMethod.tip)) {
            tvDesc.setVisibility(View.GONE);
            layoutParams.height = UiUtil.dp2px(getContext(), 50);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(recommendPayMethod.tip);
            layoutParams.height = UiUtil.dp2px(getContext(), 62);
        }

        TextView tvPayAmount = view.findViewById(R.id.tv_pay_amount);
        // The amount string is shown after a yuan sign, so "12.50" becomes "¥12.50".
        tvPayAmount.setText(String.format("¥%s", recommendPayMethod.payAmount));
    }

    private void exit(String msg) {
        // If no controller is registered under this key, nothing is sent and the fragment stays on
        // screen.
        PasswdFreePayController controller =
                (PasswdFreePayController) ControllerRouter.getController("passwdFreePay");

        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
        }
    }

    private String getDiscountInfo() {
        if (guideInfo == null) {
            return null;
        }

        ResponseResultData.CouponInfo couponInfo = guideInfo.couponInfo;

        if (couponInfo == null) {
            return null;
        }

        // A voucher gets a built "original price, amount off" text. The full-width comma in it is
        // the split point that setupOrderAmount uses for its spans. If formatting throws, the
        // error is reported and the method falls back to couponMsg.
        if ("VOUCHER".equalsIgnoreCase(couponInfo.couponType)) {
            try {
                return String.format("原价¥%s，已减%s", guideInfo.orderAmount, couponInfo.couponAmount);
            } catch (Exception e) {
                ExceptionUtil.uploadSentry("EP2119", e.getMessage());
            }
        }

        return couponInfo.couponMsg;
    }

    private List<ResponseResultData.PayFailedReason> getFailedReasons() {
        if (guideInfo == null) {
            return null;
        }
        return guideInfo.payFailReason;
    }

    private ResponseResultData.PayFailGuideInfo getGuideInfo() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return (ResponseResultData.PayFailGuideInfo) bundle.getSerializable(KEY_GUIDE_INFO);
    }

    public static PasswdFreePayFailedGuideDialogFragment getInstance(ResponseResultData.PayFailGuideInfo info) {
        PasswdFreePayFailedGuideDialogFragment failedGuideDialogFragment = new PasswdFreePayFailedGuideDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_GUIDE_INFO, info);
        failedGuideDialogFragment.setArguments(bundle);
        return failedGuideDialogFragment;
    }


    /**
     * Works out the amount shown as payable. With a voucher it subtracts the coupon from the order
     * amount: 10.00 minus 3.00 gives "7.00". A coupon of 12 on an order of 10 is floored to
     * "0.01". Any other case returns the order amount unchanged.
     */
    private String getOrderAmount() {
        if (guideInfo == null) {
            return null;
        }

        if (shouldShowOriginAmountDiscountInfo()) {
            // 降价券的情况下，原价减去降价金额
            BigDecimal orderAmount = LogicUtil.getBigDecimalFromString(guideInfo.orderAmount);
            // couponInfo is known to be non-null here, because shouldShowOriginAmountDiscountInfo
            // returned true only after checking it.
            BigDecimal discountAmount = LogicUtil.getBigDecimalFromString(guideInfo.couponInfo.couponAmount);
            if (discountAmount.compareTo(orderAmount) >= 0) {
                return "0.01";
            }
            return orderAmount.subtract(discountAmount).toString();
        }

        return guideInfo.orderAmount;
    }

    private List<ResponseResultData.RecommendPayMethod> getRecommendPayMethods() {
        if (guideInfo == null) {
            return null;
        }
        return guideInfo.recommendPayMethod;
    }

    private void normalPay() {
        // Switching to normal payment takes the same abort path as the close button.
        exit("");
    }

    /**
     * Dismisses first, then gives the controller this guide info and restarts password-free
     * payment, then finishes the host activity. If no controller is found, the dialog is only
     * dismissed.
     */
    private void passwdFreePay() {
        dismissAllowingStateLoss();
        PasswdFreePayController controller =
                (PasswdFreePayController) ControllerRouter.getController("passwdFreePay");

        if (controller != null) {
            controller.payFailGuideInfo = guideInfo;
            controller.startPasswdFreePay(getActivity());
            FragmentActivity activity;
            if ((activity = getActivity()) != null) {
                activity.finish();
            }
        }
    }

    private void setupActionButton(View rootView) {
        Button btnDone = rootView.findViewById(R.id.btn_done);
        List<ResponseResultData.RecommendPayMethod> recommendPayMethods = getRecommendPayMethods();
        // The button label depends on whether any recommended method exists, and it matches what
        // setupRecommendPayMethod shows below it.
        if (recommendPayMethods != null && !recommendPayMethods.isEmpty()) {
            btnDone.setText("提现并免密支付");
        } else {
            btnDone.setText("已充值，立即免密支付");
        }

        btnDone.setOnClickListener(v -> passwdFreePay());

        View tvSwitchNormalPay = rootView.findViewById(R.id.tv_switch_normal_pay);
        tvSwitchNormalPay.setOnClickListener(v -> normalPay());
    }

    private void setupFailedReasons(View rootView) {
        LinearLayout llytFailedReason = rootView.findViewById(R.id.llyt_failed_reason);
        List<ResponseResultData.PayFailedReason> failedReasons;
        // With no reasons, the case is reported and the reason list stays empty. Only this method
        // returns, so the amount, recommendations and buttons are still set up.
        if ((failedReasons = getFailedReasons()) == null || failedReasons.isEmpty()) {
            ExceptionUtil.uploadSentry("EP2120", "no failed reasons");
            return;
        }
        for (ResponseResultData.PayFailedReason failedReason : failedReasons) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_passwd_pay_free_reason_item, llytFailedReason, false);

            TextView tvPayMethod = item.findViewById(R.id.tv_pay_method);
            tvPayMethod.setText(failedReason.payMethodDesc);

            TextView tvReason = item.findViewById(R.id.tv_reason);
            tvReason.setText(failedReason.reason);

            llytFailedReason.addView(item);
        }
    }

    private void setupOrderAmount(View rootView) {
        TextView tvOrderAmount = rootView.findViewById(R.id.tv_order_amount);
        tvOrderAmount.setText(getOrderAmount());
        TextView tvDiscountInfo = rootView.findViewById(R.id.tv_discount_info);
        String discountInfo = getDiscountInfo();
        if (TextUtils.isEmpty(discountInfo)) {
            tvDiscountInfo.setVisibility(View.GONE);
        } else {
            tvDiscountInfo.setVisibility(View.VISIBLE);
            if (shouldShowOriginAmountDiscountInfo()) {
                SpannableString spannableString = new SpannableString(discountInfo);
                // Example: "原价¥10，已减3" has its comma at index 5. The strikethrough covers indices
                // 0 to 5, the original price only. The colour span runs to index 6, so it also
                // covers the comma. If there is no comma, the text is shown without spans.
                int index = discountInfo.indexOf("，");
                if (index != -1) {
                    spannableString.setSpan(new StrikethroughSpan(), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.epaysdk_v2_low_primary)), 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvDiscountInfo.setText(spannableString);
            } else {
                tvDiscountInfo.setText(discountInfo);
            }
        }
    }

    private void setupRecommendPayMethod(View rootView) {
        List<ResponseResultData.RecommendPayMethod> recommendPayMethods = getRecommendPayMethods();
        LinearLayout llytRecommendPayMethods = rootView.findViewById(R.id.llyt_recommend_paymethod);


        // A null or empty list gets the single "none" placeholder in place of any rows.
        if (recommendPayMethods == null || recommendPayMethods.isEmpty()) {
            addNoRecommendPayMethod(llytRecommendPayMethods);
        } else {
            addRecommendPayMethod(llytRecommendPayMethods, recommendPayMethods);
        }
    }

    private void setupViews(View rootView) {
        FragmentTitleBar fragmentTitleBar = rootView.findViewById(R.id.ftb);
        // The close listener is attached before the guide-info check, so the close icon still
        // works when that check fails.
        fragmentTitleBar.setCloseListener(v -> exit("close"));

        // The field must be assigned before the setup calls below, since each one reads guideInfo.
        // If it is missing, the user-abort event is sent and no content is filled in.
        if ((guideInfo = getGuideInfo()) == null) {
            exit("no guide info");
            return;
        }

        setupOrderAmount(rootView);
        setupFailedReasons(rootView);
        setupRecommendPayMethod(rootView);
        setupActionButton(rootView);
    }

    /**
     * Shared test used by getOrderAmount and setupOrderAmount, so the reduced amount and the
     * struck-through original price always appear together. It is true only for a coupon of type
     * VOUCHER, ignoring case.
     */
    private boolean shouldShowOriginAmountDiscountInfo() {
        if (guideInfo == null) {
            return false;
        }

        ResponseResultData.CouponInfo couponInfo;
        if ((couponInfo = guideInfo.couponInfo) == null) {
            return false;
        }

        return "VOUCHER".equalsIgnoreCase(couponInfo.couponType);
    }


    /**
     * setupViews runs on the inflated root before it is wrapped, so the returned layout already
     * holds all the bound content and listeners.
     */
    @Nullable
    @Override
    public MockDialogFragmentLayout onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.epaysdk_frag_passwd_pay_failed_guide, container, false);

        setupViews(rootView);

        return new MockDialogFragmentLayout(inflater.getContext(), rootView);
    }
}
