/*
 * Mobile login screen. onCreate builds a MobileLoginView from the intent's mobile number, account
 * and extra data, and a MobileLoginListener handles every user action. When the launching intent
 * carries a non-empty "items" list, a dialog offers one button per entry, and picking one runs the
 * listener's bind login with that entry's value. Close and return delegate to the base class, then
 * report.
 */
package com.netease.mpay.login.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.ItemListResp;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.view.screen.MobileLoginView;
import com.netease.mpay.widget.ErrorNotifier;

import java.util.ArrayList;

public class MobileLoginActivity extends BaseLoginActivity {
    /**
     * Package-private so the listener classes in this package can refresh the view and switch its
     * mode.
     */
    MobileLoginView loginView;

    public MobileLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    protected MobileLoginIntent createData(Intent activityIntent) {
        return new MobileLoginIntent(activityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountDataManager accountData = new AccountDataManager(activity, ((MobileLoginIntent) intentData).getGameId());
        SdkConfig sdkConfig = accountData.config().getSdkConfig();

        loginView = new MobileLoginView(activity, new MobileLoginView.Params(
                ((MobileLoginIntent)intentData).config.getMobile(),
                ((MobileLoginIntent)intentData).config.getAccount(),
                ((MobileLoginIntent)intentData).extraData), loginListener, createViewConfig(sdkConfig));
        loginView.show();
        // the related-login target: the accounts that share the number, for the user to pick one
        @SuppressWarnings("unchecked")
        ArrayList<ItemListResp.ItemEntry> items = (ArrayList<ItemListResp.ItemEntry>) activity.getIntent().getSerializableExtra("items");
        // A missing or empty list shows no dialog, leaving only the normal SMS or password login.
        if (items != null && !items.isEmpty()) {
            showRelatedAccounts(activity.getIntent().getStringExtra("title"), items);
        }
    }

    /** A row for each account; the one picked logs in with its relation id in place of an SMS code. */
    private void showRelatedAccounts(String title, ArrayList<ItemListResp.ItemEntry> items) {
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The cancel button only dismisses the dialog. The dialog is passed to each row's login so
        // that BindListener can close it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(rows)
                .setNegativeButton(android.R.string.cancel, null).create();
        for (final ItemListResp.ItemEntry item : items) {
            Button row = new Button(activity);
            row.setText(item.name);
            row.setAllCaps(false);
            // The cast is needed because the field is typed as the view's interface, which has no
            // loginWithCode. The SMS code is null and the entry's value fills the password slot.
            row.setOnClickListener(v -> ((MobileLoginListener) loginListener).loginWithCode(null, item.value, dialog));
            rows.addView(row);
        }
        dialog.show();
    }

    /**
     * A field initializer, so it is set when the instance is constructed.
     */
    private final MobileLoginView.Listener loginListener = new MobileLoginListener(this);

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        ErrorNotifier.report(1, 0);
    }

    @Override
    public void onReturnClicked() {
        super.onReturnClicked();
        ErrorNotifier.report(1, 0);
    }
}
