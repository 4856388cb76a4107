/*
 * Collects the card number and phone for a new card, checks them locally, encrypts the personal
 * fields and posts the request. The button is enabled only while both fields hold text. On click,
 * the card number without spaces must match a supported bank's prefix and the phone must pass its
 * pattern before pay runs. A successful answer goes to the pay controller as a paid event.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The card's bank detail step of binding a card, for the checked name and ID number: the card
 * number (its bank one of the supported banks handed in, banksInfo: [{bankId, bankName, cardBins}])
 * and the card's phone, then the pay with the new card (pay.htm, payMethod newCard). Paid ends the
 * pay; a failure shows the server's text.
 */
public class CardBankDetailFragment extends FullSdkFragment {
    /**
     * Everything the page needs travels in the arguments, so a recreated fragment still has the
     * banks, the name and the ID number.
     */
    public static CardBankDetailFragment getInstance(String banksInfo, String trueName, String certNo) {
        CardBankDetailFragment fragment = new CardBankDetailFragment();
        Bundle args = new Bundle();
        args.putString("addcard_support_banks", banksInfo);
        args.putString("trueName", trueName);
        args.putString("certNo", certNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.epaysdk_frag_card_bank_detail, container, false);
        ((TextView) layout.findViewById(R.id.tvCardHolder)).setText("持卡人 " + getArguments().getString("trueName"));
        final ContentWithSpaceEditText etCardNo = layout.findViewById(R.id.etCardNo);
        final EditText etMobile = layout.findViewById(R.id.etMobile);
        Button btnPay = layout.findViewById(R.id.btnPay);
        EditBindButtonUtil editBindButtonUtil = new EditBindButtonUtil(btnPay);
        editBindButtonUtil.addEditText(etCardNo);
        editBindButtonUtil.addEditText(etMobile);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spaces the field may show between groups are dropped, so matching and
                // sending both see the bare digits.
                String cardNo = etCardNo.getTextWithoutSpace();
                JSONObject bank = supportBank(getArguments().getString("addcard_support_banks"), cardNo);
                // The bank check runs first, so an unsupported card is reported even when the
                // phone is also wrong.
                if (bank == null) {
                    ToastUtil.show(getActivity(), "暂不支持该银行卡，请更换其他银行卡");
                    return;
                }
                String mobile = etMobile.getText().toString().trim();
                // Requires exactly 11 digits beginning with 1, so 12345678901 passes and the
                // 10-digit 1234567890 fails.
                if (!mobile.matches("1\\d{10}")) {
                    ToastUtil.show(getActivity(), "请输入正确的手机号");
                    return;
                }
                pay(bank.optString("bankId"), cardNo, mobile);
            }
        });
        return layout;
    }

    /** The supported bank whose card numbers begin as the card number does, or null. */
    static JSONObject supportBank(String banksInfo, String cardNo) {
        // A malformed list, or a bank without cardBins, also ends the whole search with null, even
        // if a later bank would have matched.
        try {
            JSONArray banks = new JSONArray(banksInfo);
            for (int i = 0; i < banks.length(); i++) {
                JSONArray bins = banks.getJSONObject(i).getJSONArray("cardBins");
                for (int j = 0; j < bins.length(); j++) {
                    // Banks and prefixes are tried in list order and the first match wins; with
                    // cardBins ["6222"], the card 6222021234 matches.
                    if (cardNo.startsWith(bins.getString(j))) {
                        return banks.getJSONObject(i);
                    }
                }
            }
        } catch (Exception e) {
            // no banks handed in: none supported
        }
        return null;
    }

    /** The card's secrets go as the name and ID number of the real-name check did: AES, Base64. */
    private void pay(String bankId, String cardNo, String mobile) {
        // The key is the top business's order id and timestamp joined by a bar; AES then hashes it
        // with MD5 into the cipher key.
        String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
        // The JsonBuilder base is built first, and the pay fields are added onto it.
        JSONObject content = new JsonBuilder().build();
        LogicUtil.jsonPut(content, "payMethod", "newCard");
        LogicUtil.jsonPut(content, "bankId", bankId);
        // Each secret is AES-encrypted to bytes, then Base64-encoded into text for the JSON.
        LogicUtil.jsonPut(content, "cardNo", SdkBase64.encode(AES.encode(cardNo, key)));
        LogicUtil.jsonPut(content, "mobilePhone", SdkBase64.encode(AES.encode(mobile, key)));
        LogicUtil.jsonPut(content, "trueName", SdkBase64.encode(AES.encode(getArguments().getString("trueName"), key)));
        LogicUtil.jsonPut(content, "certNo", SdkBase64.encode(AES.encode(getArguments().getString("certNo"), key)));
        // Only success is overridden here; a failure goes through NetCallback's own handling.
        HttpClient.startRequest("pay.htm", content, true, getActivity(), new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject result) {
                BaseController controller = ControllerRouter.getController("pay");
                // Nothing is sent when no controller is registered under "pay".
                if (controller != null) {
                    controller.deal(new BaseEvent("000000", "支付成功", activity));
                }
            }
        });
    }
}
