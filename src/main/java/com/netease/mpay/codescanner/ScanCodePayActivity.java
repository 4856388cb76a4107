/*
 * Shows a scanned code's order or a game's order for a user, depending on which part the
 * ScanCodePayIntent carries. onCreate and the confirm button both check qrData first. With qrData,
 * confirm calls pay. pay builds the token like the login screen does, from the code's token and
 * the game's stored accounts, and hands the order to the shared ConfirmApi.
 */
package com.netease.mpay.codescanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.R;
import com.netease.mpay.auth.QrCodeRequest;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.PayCancelResult;
import com.netease.mpay.intent.PayResult;
import com.netease.mpay.intent.ScanCodePayIntent;
import com.netease.mpay.server.response.QrCodeInfo;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.ConfirmApiCallback;
import com.netease.payconfirm.PayQrCodeInfo;

/**
 * Shows a scanned order and pays it on confirm through the pay-confirm service with the user's
 * token: paid answers PayResult, a refusal (unpaid) ErrorResult with its message, cancel and back
 * PayCancelResult. A game's order for a user (PayOrderData) shows the user and answers PayResult on
 * confirm, so that the flow hands the order to the game.
 */
public class ScanCodePayActivity extends AbstractIntentActivity {

    public ScanCodePayActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return new ScanCodePayIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final ScanCodePayIntent data = (ScanCodePayIntent) intentData;
        activity.setContentView(R.layout.netease_mpay__scan_confirm);
        ((TextView) activity.findViewById(R.id.netease_mpay__scan_title)).setText(R.string.netease_mpay__scan_pay_title);
        TextView message = activity.findViewById(R.id.netease_mpay__scan_message);
        // qrData wins when both are set. When neither is set, the message keeps the layout's own
        // text.
        if (data.qrData != null) {
            QrCodeInfo info = data.qrData.info;
            // The format string takes three values in this order: order id, product name, price.
            message.setText(activity.getString(R.string.netease_mpay__scan_pay_message, info.orderId, info.productName, info.price));
        } else if (data.orderData != null) {
            // For a game's order only the user's name is shown, with no order details.
            message.setText(data.orderData.userInfo.userName);
        }
        TextView confirm = activity.findViewById(R.id.netease_mpay__scan_confirm);
        confirm.setText(R.string.netease_mpay__scan_pay_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before paying so a second tap can't send another confirm. The button is
                // not re-enabled in this class.
                v.setEnabled(false);
                // The test is on qrData, so with no qrData confirm answers PayResult straight away
                // without any server call.
                if (data.qrData == null) {
                    new PayResult().deliver(activity);
                } else {
                    pay(data);
                }
            }
        });
        activity.findViewById(R.id.netease_mpay__scan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PayCancelResult().deliver(activity);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        new PayCancelResult().deliver(activity);
        return true;
    }

    private void pay(ScanCodePayIntent data) {
        QrCodeInfo info = data.qrData.info;
        String token = QrCodeRequest.userToken(info.token, new AccountDataManager(activity, data.common.gameId).getAccounts());
        // The scan's qrCode is preferred. For example, with qrCode null and uuid "u1", "u1" is
        // sent as the code.
        String code = info.qrCode != null ? info.qrCode : info.uuid;
        // The failure code is dropped, and only the message reaches ErrorResult.
        ConfirmApi.getInstance().confirm(new PayQrCodeInfo(code, info.orderId, info.productName, info.price), token, new ConfirmApiCallback() {
            @Override
            public void onFailed(int code, String message) {
                new ErrorResult(message, false).deliver(activity);
            }

            @Override
            public void onSuccess(PayQrCodeInfo qrCodeInfo) {
                // The returned PayQrCodeInfo is not used, and PayResult is built with no
                // arguments.
                new PayResult().deliver(activity);
            }
        });
    }
}
