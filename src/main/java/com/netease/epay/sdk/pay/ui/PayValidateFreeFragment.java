/*
 * A payment fragment for when all verification is already done. It reuses the ebank layout,
 * relabels the pay button, and sends the order without a challenge.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

public class PayValidateFreeFragment extends PayFragment implements IPayDialogFragment {

    public static PayValidateFreeFragment getInstance() {
        return new PayValidateFreeFragment();
    }

    @Override
    void pay() {
        super.pay();
        // After the base pay step, it sends challengeType none and bizType order through the host
        // activity. The cast requires the host to be PayingActivity.
        JSONObject requestParam = new JSONObject();
        LogicUtil.jsonPut(requestParam,"challengeType","none");
        LogicUtil.jsonPut(requestParam,"bizType","order");
        ((PayingActivity)getActivity()).sendPayRequest(requestParam);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRoot = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = 6;
        initView(fragmentRoot);
        if (btnPay != null) {
            // The label reads "verification completed, pay directly". The null check skips
            // relabelling when initView found no pay button.
            btnPay.setText("已完成验证，直接支付");
        }

        return new MockDialogFragmentLayout(getActivity(), fragmentRoot);
    }
}
