package com.netease.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.netease.mcount.listener.ITrackerHelper;

import java.util.HashMap;

/**
 * The link screen: asks the server for its config and the user's state, then shows the pages of
 * the flow the scene asks for. When it closes, the caller's Callback gets the result.
 */
public class MobileLinkActivity extends FragmentActivity implements ITrackerHelper {
    public static final String SCENE = "scene";
    public static final String CALLBACK = "callback";
    private static final float DIM_AMOUNT = 0.6f;
    /** Callbacks cannot travel in an Intent: they wait here, by key, until the activity claims them. */
    private static final HashMap<Integer, Callback> callbacks = new HashMap<>();

    public PageNavigator router;
    public final Host callbackHandler = new Host();
    private Callback callback;
    private String pageName = "";
    private boolean reported;

    public static void open(Activity activity, FlowScene scene, Callback callback) {
        Intent intent = new Intent(activity, MobileLinkActivity.class);
        intent.putExtra(SCENE, scene.name());
        int key = -1;
        if (callback != null) {
            key = System.identityHashCode(callback);
            callbacks.put(key, callback);
        }
        intent.putExtra(CALLBACK, key);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = callbacks.remove(getIntent().getIntExtra(CALLBACK, -1));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = getLayoutInflater();
        // The skin's views come from its factory; a LayoutInflater takes only one, so one already set stays.
        if (inflater.getFactory() == null) {
            inflater.setFactory(new SkinInflaterFactory());
        }
        setContentView(R.layout.mobile_link__activity);
        router = new PageNavigator(this);
        if (savedInstanceState != null) {
            MobileLinkSession.getInstance().loadFromBundle(savedInstanceState);
        }
        String sceneName = getIntent().getStringExtra(SCENE);
        if (sceneName == null || MobileLinkSession.getInstance().loginInfo == null) {
            callbackHandler.showError(102);
            return;
        }
        final FlowScene scene = FlowScene.valueOf(sceneName);
        // The login guide stays invisible until it has a page to show.
        setDimAmount(scene == FlowScene.GuideInLogin ? 0f : DIM_AMOUNT);
        ProgressManager.getInstance().showProgress(this);
        new ConfigQueryRequest(new ResultCallback<ConfigResponse>() {
            @Override
            public void onResult(ResponseWrapper<ConfigResponse> response) {
                if (!response.success) {
                    ProgressManager.getInstance().dismissProgress();
                    callbackHandler.showError(response.code == 3 ? 103 : 102);
                } else {
                    MobileLinkSession.getInstance().relatedLoginGuide = response.data;
                    if (scene == FlowScene.GuideInLogin) {
                        MobileLinkSession.getInstance().relatedLoginHandler.checkGuideInLogin(
                                new GuideLoginCallback(MobileLinkActivity.this));
                    } else {
                        startFlow(scene);
                    }
                }
            }
        }).start();
    }

    /** Asks the server for the user's bind state; BindStatusCallback then picks the first page. */
    public final void startFlow(FlowScene scene) {
        LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
        new QueryBindStatusTask(loginInfo.getSessionInfo(), scene.value, new BindStatusCallback(this, scene)).start();
    }

    /** The guide after login: the one-pass page when the carrier has the number, else phone and SMS. */
    public final void startGuideLink() {
        restoreDimAmount();
        MobileLinkSession session = MobileLinkSession.getInstance();
        GuidePrefetchCallback next = new GuidePrefetchCallback(this);
        if (session.getRelatedLoginGuide().isEnabled() && session.isYdAvailable()) {
            new PrefetchMobileTask(this, next).start();
        } else {
            next.onResult(new ResponseWrapper<TokenResult>().setError(404, ""));
        }
    }

    public final void restoreDimAmount() {
        setDimAmount(DIM_AMOUNT);
    }

    private void setDimAmount(float amount) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = amount;
        getWindow().setAttributes(params);
    }

    public final void setPageName(String name) {
        pageName = name;
    }

    @Override
    public String getTrackName(Context context) {
        return pageName;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MobileLinkSession.getInstance().saveToBundle(outState);
    }

    @Override
    public void onBackPressed() {
        if (router.currentPage == null) {
            callbackHandler.close();
        } else {
            router.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        ProgressManager.getInstance().dismissProgress();
        NonForceGuideTimer.getInstance().stop();
        // A screen closed by the system still answers the caller; one recreated (a configuration
        // change) hands the callback to its new instance, which answers instead.
        if (isChangingConfigurations()) {
            callbacks.put(getIntent().getIntExtra(CALLBACK, -1), callback);
        } else {
            report(Callback.CANCEL);
        }
        super.onDestroy();
    }

    private void report(int code) {
        if (reported) {
            return;
        }
        reported = true;
        LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
        Logger.logDebug("MobileLink", "result: " + code);
        if (callback != null) {
            callback.onFinish(code, loginInfo == null ? 0 : loginInfo.bindStatus);
        }
    }

    /** The pages' way to end the screen; each end reports one result. */
    public final class Host implements PageHost {
        /** Leaving after the flow: success when the user has a phone bound that needs no check. */
        @Override
        public void back() {
            close();
        }

        @Override
        public void close() {
            MobileLinkSession session = MobileLinkSession.getInstance();
            LoginInfo loginInfo = session.loginInfo;
            if (session.returnSuccess && loginInfo != null && !TextUtils.isEmpty(loginInfo.linkMobile)
                    && !loginInfo.needReverify) {
                finishWith(Callback.SUCCESS);
            } else if (session.loggedOut) {
                finishWith(Callback.ERROR_LOGIN_INVALID);
            } else {
                finishWith(Callback.CANCEL);
            }
        }

        /** Codes 102 (init), 103 (network) and 106 (unknown), as the pages send them. */
        @Override
        public void showError(int code) {
            if (MobileLinkSession.getInstance().loggedOut) {
                finishWith(Callback.ERROR_LOGIN_INVALID);
            } else {
                finishWith(code == 103 ? Callback.ERROR_NETWORK : Callback.ERROR_UNKNOWN);
            }
        }

        /** Ends the screen with the bound phone as it is. */
        @Override
        public void showMessage(String text) {
            Logger.logDebug("MobileLink", "linked mobile: " + text);
            finishWith(Callback.SUCCESS);
        }

        public void finish() {
            close();
        }

        /** The user skipped a guide that was not forced: the game goes on. */
        public void onSkip() {
            finishWith(Callback.SUCCESS);
        }

        private void finishWith(int code) {
            report(code);
            MobileLinkActivity.this.finish();
        }
    }
}
