/*
 * The short-password page puts a masked numeric field, capped at six characters, in the shared
 * layout; its value goes out as shortPwd with the challenge type shortPwd. verifyPage also falls
 * back to this page when no other page matches.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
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

/** The verify page of the six-digit short password. */
public class PayShortyFragment extends PayFragment implements IPayDialogFragment {
    private EditText etPwd;

    /**
     * A plain factory: each call gives a new page.
     */
    public static PayShortyFragment getInstance() {
        return new PayShortyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = Method.PayShorty;
        // Length filter 6 caps the input, but pay() still needs exactly six characters.
        etPwd = VerifyInputs.add(root, R.id.et_shorty_pwd, "6位数字支付密码", true, 6);
        initView(root);
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    @Override
    void pay() {
        super.pay();
        String pwd = etPwd.getText().toString();
        // Example: five digits show a toast and stop with the button still enabled, while six
        // digits are sent. Only the length is checked here; the numeric input type limits the
        // keyboard to digits.
        if (pwd.length() != 6) {
            ToastUtil.show(getActivity(), "请输入6位数字支付密码");
            return;
        }
        btnPay.setEnabled(false);
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "challengeType", "shortPwd");
        LogicUtil.jsonPut(data, "shortPwd", pwd);
        onPay(data);
    }
}
