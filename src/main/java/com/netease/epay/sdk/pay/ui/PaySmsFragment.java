/*
 * The SMS page adds a numeric field capped at six characters and requests a code from
 * send_pay_sms.htm each time the view is created. On pay the code goes out as smsCode with the
 * challenge type sms.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/** The verify page of an SMS code: the server sends the code when the page opens. */
public class PaySmsFragment extends PayFragment implements IPayDialogFragment {
    private EditText etCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = Method.PaySms;
        etCode = VerifyInputs.add(root, R.id.et_sms_code, "短信验证码", true, 6);
        initView(root);
        // Sent with no callback, so its answer is not handled here; because this runs on every
        // view creation, a recreated view requests another code.
        HttpClient.startRequest("send_pay_sms.htm", new JsonBuilder().build(), false, getActivity(), null);
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    @Override
    void pay() {
        super.pay();
        String code = etCode.getText().toString();
        // Exactly six characters are required; a shorter code shows a toast and leaves the button
        // enabled.
        if (code.length() != 6) {
            ToastUtil.show(getActivity(), "请输入6位短信验证码");
            return;
        }
        btnPay.setEnabled(false);
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "challengeType", "sms");
        LogicUtil.jsonPut(data, "smsCode", code);
        onPay(data);
    }
}
