/*
 * The e-bank method's page has no input; its pay button just sends the challenge type ebank
 * through onPay.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/** The confirm page of an online-bank method: the bank checks the user. */
public class PayEbankFragment extends PayFragment implements IPayDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = Method.PayEbank;
        initView(root);
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    @Override
    void pay() {
        super.pay();
        // The button is disabled before sending, so a second tap cannot send the same pay again.
        btnPay.setEnabled(false);
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "challengeType", "ebank");
        onPay(data);
    }
}
