package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base_card.R;

/** The card's bank detail step of binding a card, for the checked name and ID number. */
public class CardBankDetailFragment extends FullSdkFragment {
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
        return layout;
    }
}
