/*
 * First step of mobile-number login. onCreate reads the stored SDK config and the channel list for
 * the game, builds the input view, and on submit checks the number with the server. A registered
 * number, or an unregistered one once the user agrees to the agreement dialog, launches the second
 * login step with the check response; check failures go to handleError. ErrorNotifier.report(1, 0)
 * runs on every resume and pause. The view's show and hide callbacks call onPause and onResume, so
 * the same reports also fire when the view says it is shown or hidden.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.Mobile2LoginIntent;
import com.netease.mpay.intent.MobileInputData;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.server.response.MobileCheck2Resp;
import com.netease.mpay.auth.AgreementDialog;
import com.netease.mpay.auth.MobileCheck2Task;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.stats.LoginStats;
import com.netease.mpay.view.mobile.MobileInputOptions;
import com.netease.mpay.view.mobile.MobileInputView;
import com.netease.mpay.view.widget.InputUtils;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.Statistics;

/**
 * 获取手机号Activity
 */
public class MobileInputActivity extends ExtendedLoginActivity {
    public MobileInputActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return parseLoginData(intent);
    }

    protected MobileInputData parseLoginData(Intent intent) {
        return new MobileInputData(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        ErrorNotifier.report(1, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        ErrorNotifier.report(1, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The config is read for the game in the intent data and reaches the view through
        // createConfigParam.
        SdkConfig sdkConfig = new AccountDataManager(activity, ((MobileInputData) intentData).getGameId()).getConfigStore().read();
        // The login config's other channels feed the view; it is pre-filled with the mobile number
        // and tips passed in the intent.
        new MobileInputView(activity, new MobileInputOptions.Params(ChannelListResp.load(activity, ((MobileInputData) intentData).getGameId()).getChannelDetail(14).getAllChannels()).setMobile(((MobileInputData) intentData).mobile).setTips(((MobileInputData) intentData).tips), new MobileInputView.Callback() {
            @Override
            public void onSubmit(String mobile) {
                // Channel 14 is recorded as clicked on every submit, including a blank one.
                LoginStats.getInstance().onChannelClicked(14, false);
                // Blank input only shows a prompt; no request is sent.
                if (InputUtils.isBlank(mobile)) {
                    toast(PluginHolder.getString(activity, R.string.netease_mpay__login_input_mobile));
                } else {
                    new MobileCheck2Task(activity, ((MobileInputData) intentData).getGameId(), ((MobileInputData) intentData).getLoginParams(), mobile, false, new RequestCallback<MobileCheck2Resp>() {
                        void launchMobile2Login(MobileCheck2Resp resp) {
                            // Starts the second step with request code 6, passing the login
                            // config, the entered number, the LOGIN scene and the check response.
                            ActivityLauncher.launch(activity,
                                    ActivityLauncher.LaunchTarget.Mobile2LoginActivity,
                                    new Mobile2LoginIntent(((MobileInputData) intentData).getLoginConfig(), mobile, null, MobileLoginIntent.Scene.LOGIN, resp), null, 6);
                        }

                        @Override
                        public void onSuccess(final MobileCheck2Resp resp) {
                            // A registered number goes straight to the second step; otherwise the user
                            // must first accept the agreement dialog.
                            if (resp.registered) {
                                // The response is final, so the agreement listener below can reuse
                                // it after the dialog closes.
                                launchMobile2Login(resp);
                            } else {
                                //弹出协议对话框
                                new AgreementDialog(activity, new AgreementDialog.Listener() {
                                    @Override
                                    public void onAgree() {
                                        launchMobile2Login(resp);
                                    }

                                    @Override
                                    public void onDisagree() {
                                        //do nothing
                                    }

                                    @Override
                                    public void onOpenRule() {
                                        // Shows the message from the check response and logs a
                                        // service_rule click; it neither launches the next step
                                        // nor dismisses anything here.
                                        showMessage(resp.message);
                                        Statistics.getInstance().trackClick(activity, "service_rule");
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onFailure(LoginError error, String errMessage) {
                            // Server check failures are passed to handleError with no extra
                            // argument.
                            handleError(error, errMessage, null);
                        }
                    }).execute();
                }
            }

            @Override
            public void onMessage(String message) {
                toast(message);
            }

            @Override
            public void onHide() {
                // The mapping is inverted: hiding the view calls onResume, and showing it (below)
                // calls onPause, so each one reports (1, 0) through the overrides above.
                onResume();
            }

            @Override
            public void onShow() {
                onPause();
            }
        }, createConfigParam(sdkConfig)).e();

        // Logged once when the screen opens, separately from the per-submit log in onSubmit.
        LoginStats.getInstance().onChannelClicked(14, false);
        // Marked after the view is built, so later reports from resume, pause or the view's
        // callbacks follow this start.
        ErrorNotifier.markStart();
    }
}
