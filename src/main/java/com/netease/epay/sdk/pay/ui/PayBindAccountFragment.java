/*
 * Shows a non-cancelable dialog asking the user to bind the account to their mobile. Bind calls
 * bind_account.htm, and on success it clears the pay controller's bindAccount flag and lets the
 * controller continue the pay. Subclasses change only the dialog text, through message().
 */
package com.netease.epay.sdk.pay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

/**
 * Binds the paying account to the user's mobile (bind_account.htm) before the cashier goes on;
 * cancel ends the pay as the user's exit.
 */
public class PayBindAccountFragment extends SdkFragment {
    public static void showPayBindAccountFragment(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayBindAccountFragment(), activity);
    }

    /**
     * The dialog text; the auth subclass overrides it, while the title and buttons stay the same.
     */
    protected String message() {
        return "支付前需将账户绑定到您的手机号";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so neither back nor a touch outside dismisses the dialog; the user must
        // pick bind or cancel.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setTitle("绑定手机号").setMessage(message())
                .setPositiveButton("绑定", (dialog, which) -> bind(getActivity()))
                .setNegativeButton("取消", (dialog, which) -> SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务"))
                .create();
    }

    /**
     * Static, with the activity captured when the button is clicked; the callback uses that
     * activity for continuePay, not the act it receives.
     */
    private static void bind(final FragmentActivity activity) {
        HttpClient.startRequest("bind_account.htm", new JsonBuilder().build(), true, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity act, JSONObject result) {
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null) {
                    // The flag is cleared first, then the pay continues on the same activity; if
                    // no pay controller is registered, nothing follows the success.
                    controller.bindAccount = false;
                    controller.continuePay(activity);
                }
            }
        });
    }
}
