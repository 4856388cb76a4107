package com.netease.mpay.widget.webview;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.Logger;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.intent.LoginData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.storage.AccountDataManager;

import org.json.JSONObject;

/**
 * A server's sign-in page: besides the "mpay" object of BaseWebActivity, the page reaches the
 * screen through "mpayWeb": onLoginSuccess(the server's login answer) ends the screen with that
 * user.
 */
public abstract class WebActivity extends BaseWebActivity {
    protected Config config;
    private UserInfoResponse user;

    public WebActivity(FragmentActivity activity) {
        super(activity);
    }

    protected abstract Config createWebConfig();

    @Override
    protected WebPageParams createPageParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so config is already in place for anything that runs during
        // it.
        config = createWebConfig();
        super.onCreate(savedInstanceState);
        // The bridge needs the web view, so it is added only after super.onCreate has run.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onLoginSuccess(final String answer) {
                // JavascriptInterface methods run on a WebView thread, not the UI thread, so the
                // work is posted to the UI thread first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            user = UserInfoResponse.parse(new JSONObject(answer));
                            onWebSuccess();
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                });
            }
        }, "mpayWeb");
    }

    protected void setPageTitle(String title) {
        // Keeps the title field in step with what the activity shows.
        this.title = title;
        activity.setTitle(title);
    }

    protected void loadPage(String url) {
        Logger.log("loadPage: " + url);
        webView.loadUrl(url);
    }

    /**
     * The page's sign-in succeeded: its user is kept on the device as the logged-in account, as the
     * other logins keep theirs (LoginFlow.finishLogin), and the opener gets the user.
     */
    protected void onWebSuccess() {
        // Assumes the intent was read as LoginData, and that the game id it carries is where the
        // account is stored.
        new AccountDataManager(activity, ((LoginData) intentData).getGameId()).saveAccount(AccountInfo.of(user, true, 0));
        new LoginResult(user).deliver(activity);
    }

    /** What the page is opened with (its params as the opener gives them). */
    public static class Config {
        public final Bundle params;

        public Config(Bundle params) {
            this.params = params;
        }
    }
}
