/*
 * Runs the real-name verification step for one stored account as a screen controller: it reads
 * game id and uid from the launch intent, loads that account, and shows a RealnameDialog whose
 * listener sends each user action to a server task, a web page, face verification or the
 * AlipayVerify2Activity flow. The dialog's choices are written back into the shared accountInfo
 * and saved through the account store. Every exit path goes through finishWithResult, which closes
 * the activity and reports a code built from accountInfo. The intent field must be set by
 * parseIntent before onCreate, and accountInfo must load or the screen closes at once.
 */
package com.netease.mpay.realname.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.GetCredentialsCallback;
import com.netease.mpay.GetCredentialsErrCode;
import com.netease.mpay.Logger;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.model.LoginConfig;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.data.store.LoginConfigStore;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.AlipayVerifyIntent;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.SetRealnameIntent;
import com.netease.mpay.intent.WebLinksIntent;
import com.netease.mpay.realname.FaceVerifier;
import com.netease.mpay.realname.FaceVerifyCallback;
import com.netease.mpay.realname.GLFaceDetectData;
import com.netease.mpay.server.response.BindInfoResp;
import com.netease.mpay.server.response.TextValueResp;
import com.netease.mpay.task.AlipayRealnameTask;
import com.netease.mpay.task.GetWebLinkTask;
import com.netease.mpay.task.VerifyCertificateTask;
import com.netease.mpay.task.VerifyRealnameTask;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.view.dialog.RealnameDialog;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.LoadingDialog;

import java.util.Map;

public class SetRealnameActivity extends AbstractIntentActivity {
    /**
     * Night-mode state seen when the dialog was last built, compared in onConfigChanged to decide
     * whether to rebuild it.
     */
    private boolean nightMode = false;

    private RealnameDialog realnameDialog;
    private AccountDataManager dataManager;
    private AccountInfo accountInfo;
    private SetRealnameIntent intent;

    public SetRealnameActivity(FragmentActivity activity) {
        super(activity);
        ChannelSupport.applyLoginTheme(activity);
    }

    @Override
    public void onContentChanged(boolean isFinish) {

        // Only on finish, the first child of the content frame is asked to lay out again; a
        // missing child or window throws, and the error is logged instead of crashing.
        if (isFinish) {
            try {
                FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.getChildAt(0).requestLayout();
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected IntentData parseIntent(Intent fromIntent) {
        return createIntentData(fromIntent);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back presses, so back always ends the screen through the same
        // result path as closing the dialog.
        finishWithResult();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent field is assigned only in createIntentData, so parseIntent must have run
        // before this; otherwise the cast yields null and getGameId throws.
        dataManager = new AccountDataManager(activity, ((SetRealnameIntent) intent).getGameId());
        accountInfo = dataManager.getAccountStore().getAccount(((SetRealnameIntent) intent).getUid());
        // Without a stored account for this uid there is nothing to verify; the screen finishes at
        // once and the callback receives 999.
        if (accountInfo == null) {
            finishWithResult();
            return;
        }
        showRealnameDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityIntent target) {
        super.onActivityResult(requestCode, resultCode, data, target);
        // Request code 1 is used only by onShowHelp, so coming back from the help page ends the
        // flow; web links opened with a null request code do not reach this branch.
        if (requestCode == 1) {
            finishWithResult();
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);

        // The dialog is rebuilt only when the dark or light setting really flipped;
        // showRealnameDialog records the new value, so other configuration changes leave the open
        // dialog untouched.
        if (nightMode != ActivityUtils.isNightMode(activity)) {
            showRealnameDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("SetRealnameNativeActivity onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log("SetRealnameNativeActivity onDestroy");
    }

    protected SetRealnameIntent createIntentData(Intent fromIntent) {
        // Stores the parsed intent in the field as well as returning it, which is how the rest of
        // the class gets at game id, uid, launch config and callback.
        return intent = new SetRealnameIntent(fromIntent);
    }

    private void openWebLink(String url, Integer requestCode) {
        // A null or empty URL is ignored without any message.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ActivityLauncher.launch(
                activity,
                ActivityLauncher.LaunchTarget.WebLinksActivity,
                new WebLinksIntent(((SetRealnameIntent) intent).getLaunchConfig(), GetWebLinkTask.LinkType.LINK_URL)
                        .setUrl(url),
                null,
                requestCode
        );
    }

    private void fetchWebLink() {
        // Asks the server for the outgoing link stored under the key gm_realname; on success the
        // returned value is opened with ActivityUtils.openUrl, and a failure only shows the reason
        // as a toast.
        new GetWebLinkTask(activity, ((SetRealnameIntent) intent).getGameId(), ((SetRealnameIntent) intent).getUid(),
                GetWebLinkTask.LinkType.OUTGOING)
                .setLinkKey("gm_realname")
                .setCallback(new RequestCallback<TextValueResp>() {
                    @Override
                    public void onFailure(RequestCallback.LoginError error, String reason) {
                        Logger.log(String.format("GetWebLinkTask gm_realname onFailure: %s, %s", error, reason));

                        toast(reason);
                    }

                    @Override
                    public void onSuccess(TextValueResp token) {
                        // A null response is treated as nothing to open and is not reported to the
                        // user.
                        if (token != null) {
                            Logger.log("GetWebLinkTask gm_realname onSuccess: " + token.value);

                            ActivityUtils.openUrl(activity, token.value);
                        }
                    }
                })
                .prepare()
                .execute();
    }

    private void submitCredentials(String source, String credentials, RequestCallback<BindInfoResp> cb) {
        // Sends the third-party code with the loaded account's id and token; accountInfo is
        // non-null here because onCreate finishes before the dialog appears when it is missing.
        new AlipayRealnameTask(activity, ((SetRealnameIntent) intent).getGameId(), ((SetRealnameIntent) intent).getUid(),
                accountInfo.accountId, accountInfo.token,
                source, credentials, cb)
                .execute();
    }

    private void startAlipayVerify() {
        // Without a dialog there is nowhere to deliver the bind result, so the flow is not
        // started.
        if (realnameDialog == null) {
            return;
        }

        // The loading dialog is dismissed first thing in both onSuccess and onFail, so it never
        // outlives the credentials step.
        final LoadingDialog loadingDialog = LoadingDialog.create(activity, false);
        loadingDialog.show();

        GetCredentialsCallback callback = new GetCredentialsCallback() {
            @Override
            public void onSuccess(Map<String, String> params) {
                loadingDialog.dismiss();
                Logger.log(String.format("SetRealnameNativeActivity-AlipayVerify2 获取第三方凭证成功 %s", params));

                String code = params.get("code");

                String pid = (String) ChannelSupport.getPlatformValue(activity, 20001);
                // If either the platform value or the returned code is empty, the flow stops after
                // logging, with the loading dialog already gone and no message to the user.
                if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(code)) {
                    Logger.log(String.format("SetRealnameNativeActivity-AlipayVerify2 参数为空 %s, %s", pid, code));
                    return;
                }

                submitCredentials(pid, code, new RequestCallback<BindInfoResp>() {
                    @Override
                    public void onFailure(RequestCallback.LoginError error, String reason) {
                        Logger.log(String.format("SetRealnameNativeActivity-AlipayVerify2 onFailure， %s, %s", error, reason));

                        toast(reason);
                    }

                    @Override
                    public void onSuccess(BindInfoResp bindInfoResp) {
                        Logger.log("SetRealnameNativeActivity-AlipayVerify2 onSuccess");

                        // The bind result goes back into the dialog; the account is not saved
                        // here, only in applyChoices.
                        realnameDialog.setBindInfo(bindInfoResp);
                    }
                });
            }

            @Override
            public void onFail(GetCredentialsErrCode errCode) {
                loadingDialog.dismiss();
                Logger.log(String.format("SetRealnameNativeActivity-AlipayVerify2 获取第三方凭证失败 %s", errCode));
            }
        };

        ActivityLauncher.launch(
                activity,
                ActivityLauncher.LaunchTarget.AlipayVerify2Activity,
                new AlipayVerifyIntent(((SetRealnameIntent) intent).getLaunchConfig(), callback),
                null, null
        );
    }

    private void applyChoices(boolean faceVerifyChecked, boolean faceEnabled) {
        // Callers pass the certification flag first and the adult flag second, e.g.
        // onComplete(true, false) stores certificationChecked = true and adult = false, and the
        // save is keyed by the intent uid and the account's own accountKey.
        accountInfo.adult = faceEnabled;
        accountInfo.certificationChecked = faceVerifyChecked;

        dataManager.getAccountStore().saveAccount(accountInfo, ((SetRealnameIntent) intent).getUid(), accountInfo.accountKey);
    }

    private void showRealnameDialog() {
        // May run again from onConfigChanged after the activity has begun to finish; it does
        // nothing then.
        if (isFinished()) {
            return;
        }

        nightMode = ActivityUtils.isNightMode(activity);
        LoginConfig loginConfig = new LoginConfigStore(activity).load();
        SdkConfig sdkConfig = dataManager.getConfigStore().read();
        // Each call builds a new dialog and replaces the field, so later callbacks such as the
        // Alipay bind result reach the newest dialog. The second Config flag is true only when
        // realnameType equals 3.
        realnameDialog = new RealnameDialog(activity, new RealnameDialog.Config(((SetRealnameIntent) intent).closeable,
                sdkConfig.realnameType == 3, ((SetRealnameIntent) intent).tips, loginConfig.nickname,
                loginConfig.getAccountItems(), loginConfig.mobile, sdkConfig.faceVerifyEnabled,
                sdkConfig.alipayVerifyEnabled), new RealnameDialog.Listener() {
            @Override
            public void onSubmitRealname(String idCardNum, String name, String verification,
                                         VerifyRealnameTask.Callback cb) {
                new VerifyRealnameTask(activity, ((SetRealnameIntent) intent).getGameId(),
                        ((SetRealnameIntent) intent).getUid(), accountInfo.accountId, accountInfo.token,
                        idCardNum, verification, name, cb)
                        .execute();
            }

            @Override
            public void onSubmitCertificate(String certificateName, String certificateId, String mobileNumber,
                                            String verification, String validTime, VerifyCertificateTask.Callback cb) {
                new VerifyCertificateTask(activity, ((SetRealnameIntent) intent).getGameId(),
                        ((SetRealnameIntent) intent).getUid(), accountInfo.accountId, accountInfo.token,
                        certificateName, mobileNumber, certificateId, cb)
                        .setVerification(verification)
                        .setValidTime(validTime)
                        .execute();
            }

            @Override
            public void onOpenRealnameLink() {
                fetchWebLink();
            }

            @Override
            public void onError(RequestCallback.LoginError error, String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void onOpenUrl(String url) {
                openWebLink(url, null);
            }

            @Override
            public void onMessage(String message) {
                toast(message);
            }

            @Override
            public void onShowHelp(boolean certificationChecked, boolean adult) {
                // Choices are saved before leaving for the help page, because the return with
                // request code 1 finishes the screen and reports from the saved state.
                applyChoices(certificationChecked, adult);
                String url = sdkConfig.realnameHelpUrl;
                // An empty realnameHelpUrl in the SDK config falls back to the built-in help
                // address.
                if (TextUtils.isEmpty(url)) {
                    url = "http://help.example/user_help.html?paper_id=4517";
                }
                openWebLink(url, 1);
            }

            @Override
            public void onAlipayVerify() {
                startAlipayVerify();
            }

            @Override
            public void onFaceDetect(GLFaceDetectData faceDetectData, FaceVerifyCallback run) {
                new FaceVerifier(activity, ((SetRealnameIntent) intent).getGameId(),
                        ((SetRealnameIntent) intent).getUid())
                        .setData(faceDetectData)
                        .start(run);
            }

            @Override
            public void onClose() {
                finishWithResult();
            }

            @Override
            public void onCancel() {
                finishWithResult();
            }

            @Override
            public void onComplete(boolean certificationChecked, boolean adult) {
                // The choices are saved first so that finishWithResult computes its code from
                // them; for example, certificationChecked = true yields 2.
                applyChoices(certificationChecked, adult);
                finishWithResult();
            }
        });

        realnameDialog.show();
    }

    private void finishWithResult() {
        // The activity is finished before the callback runs, so the caller gets the result after
        // the close has been requested.
        activity.finish();

        if (((SetRealnameIntent) intent).callback != null) {
            // 999: no account loaded, 2: certification checked, 1: otherwise
            int result = 999;
            if (accountInfo == null) {
                result = 999;
            } else {
                if (accountInfo.certificationChecked) {
                    result = 2;
                } else {
                    result = 1;
                }
            }

            ((SetRealnameIntent) intent).callback.onFinish(result);
        }
    }
}
