package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.view.screen.MobileLoginView;
import com.netease.mpay.widget.ErrorNotifier;

/**
 * Screen for mobile login by SMS code or password; its listener logic lives in
 * MobileLoginListener.
 */
public class MobileLoginActivity extends BaseLoginActivity {
    /**
     * Package-private, because the listener classes call switchToSms, switchToPassword and refresh
     * on it directly.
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
        // The config comes from the cache for this game id and is used only to style the view.
        SdkConfig sdkConfig = accountData.config().getSdkConfig();

        loginView = new MobileLoginView(activity, new MobileLoginView.Params(
                ((MobileLoginIntent)intentData).config.getMobile(),
                ((MobileLoginIntent)intentData).config.getAccount(),
                ((MobileLoginIntent)intentData).extraData), loginListener, createViewConfig(sdkConfig));
        loginView.show();
    }

    /**
     * Built when the instance is created, so it exists before onCreate passes it to the view.
     */
    private final MobileLoginView.Listener loginListener = new MobileLoginListener(this);

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        // Close and return are both counted as failures.
        ErrorNotifier.report(1, 0);
    }

    @Override
    public void onReturnClicked() {
        super.onReturnClicked();
        ErrorNotifier.report(1, 0);
    }
}
