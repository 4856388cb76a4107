package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;

/**
 * Pay with a new card (type 8: bind the failed card again). Adding a card is the card part's
 * (base_card), not in this build: the page says so, and back ends the pay as the user's exit.
 */
public class CardPayActivity extends FragmentDialogActivity {
    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setText(getIntent().getIntExtra("type", 0) == 8 ? "重绑银行卡" : "添加银行卡");
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
    }
}
