package com.netease.epay.sdk.pay.ui;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

/** The mobile binding where the server asks the user's authorization first. */
public class PayBindAccountAuthFragment extends PayBindAccountFragment {
    public static void showPayBindAccountAuthFragment(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayBindAccountAuthFragment(), activity);
    }

    /**
     * Only the message differs; the dialog, bind and cancel come from the parent.
     */
    @Override
    protected String message() {
        return "支付前需授权并将账户绑定到您的手机号";
    }
}
