/*
 * getInstance packs the success flag and the business key into the fragment's arguments.
 * onCreateView reads them back to show the status text and an amount taken from the shared
 * PayData.payingResp. The done button later uses the same key to find the running controller and
 * send it a result event.
 */
package com.netease.epay.sdk.base_pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;

/**
 * The result page of a pay (PayData.payingResp: the amount): its done button ends the business of
 * the given key with the result.
 */
public class PayResultFragment extends SdkFragment implements IPayDialogFragment {
    /**
     * The values go into arguments instead of fields, so they survive when the framework recreates
     * the fragment.
     */
    public static PayResultFragment getInstance(boolean success, String bizType) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("success", success);
        args.putString("bizType", bizType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_result, container, false);
        // getArguments() must be non-null, which holds when the fragment is made through
        // getInstance. The amount prefers realPayAmount and falls back to orderAmount: orderAmount
        // 10.00 with realPayAmount 9.50 shows ¥9.50, and with no payingResp the text is null.
        boolean success = getArguments().getBoolean("success");
        ((TextView) view.findViewById(R.id.tv_pay_result)).setText(success ? "支付成功" : "支付失败");
        ((TextView) view.findViewById(R.id.tv_pay_result_amount)).setText(PayData.payingResp == null ? null
                : "¥" + (PayData.payingResp.realPayAmount != null ? PayData.payingResp.realPayAmount : PayData.payingResp.orderAmount));
        // The key is looked up at click time, so if that business has already ended getController
        // returns null and the click does nothing.
        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            BaseController controller = ControllerRouter.getController(getArguments().getString("bizType"));
            if (controller != null) {
                // On success the code is 000000, the value of ControllerResult.SUCCESS; on failure
                // it is FC0001. Both carry the matching status text.
                controller.deal(new BaseEvent(success ? "000000" : "FC0001", success ? "支付成功" : "支付失败", getActivity()));
            }
        });
        return view;
    }
}
