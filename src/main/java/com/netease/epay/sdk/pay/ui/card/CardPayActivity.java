package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.base_card.ui.RealNameVerifyFragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.pay.R;

/**
 * Pay with a new card: the card part's binding, from the real-name check (RealNameVerifyFragment)
 * on, with the banks of the cashier's home page. Type 8 (bind the failed card again) only says
 * so. Back ends the pay as the user's exit.
 */
public class CardPayActivity extends FragmentDialogActivity {
    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Type 8 returns before the dialog frame is set up and shows only a centred text.
        if (getIntent().getIntExtra("type", 0) == 8) {
            TextView page = new TextView(this);
            page.setGravity(Gravity.CENTER);
            page.setText("重绑银行卡");
            setContentView(page);
            return;
        }
        super.onCreateSdkActivity(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,
                    RealNameVerifyFragment.getInstance(supportBanks(), null)).commit();
        }
    }

    private static String supportBanks() {
        // Null when there is no response or no bank list. Otherwise the list's string form is
        // passed.
        return PayData.payingResp == null || PayData.payingResp.addCardSupportBanks == null ? null
                : PayData.payingResp.addCardSupportBanks.toString();
    }

    @Override
    public void onBackPressed() {
        // Back first undoes the inner steps. Only at the first step does it end the pay.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
    }
}
