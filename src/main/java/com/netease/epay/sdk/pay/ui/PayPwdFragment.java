/*
 * The pay-password page adds a masked text field to the shared layout's verify slot. On pay it
 * sends the entered password with the challenge type pwd through onPay.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/** The verify page of the account's pay password. */
public class PayPwdFragment extends PayFragment implements IPayDialogFragment {
    private EditText etPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = Method.PayPwd;
        // A text input with no length limit, since 0 means no filter in VerifyInputs.
        etPwd = VerifyInputs.add(root, R.id.et_pay_pwd, "支付密码", false, 0);
        initView(root);
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    @Override
    void pay() {
        super.pay();
        String pwd = etPwd.getText().toString();
        // Only emptiness is checked; an empty field shows a toast and returns with the button
        // still enabled, so the user can retry.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(getActivity(), "请输入支付密码");
            return;
        }
        // The button is disabled only once the input passes, just before the request goes out.
        btnPay.setEnabled(false);
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "challengeType", "pwd");
        LogicUtil.jsonPut(data, "payPwd", pwd);
        onPay(data);
    }
}
