// Stand-in for the video app's open SDK (outside SDK, not served): hands share and authorize
// requests to the installed video app as intents, and turns the intent that the app starts the
// caller's entry activity with back into a response. Extras are this stand-in's own.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public static final String[] APPS = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite",
            "com.ss.android.ugc.live"};
    public static final String ACTION_SHARE = "com.bytedance.sdk.open.SHARE";
    public static final String ACTION_AUTHORIZE = "com.bytedance.sdk.open.AUTHORIZE";
    public static final String TYPE = "open.type";
    public static final String CLIENT_KEY = "open.client_key";
    public static final String CALLER_PACKAGE = "open.caller_package";
    public static final String CALLER_ENTRY = "open.caller_entry";
    public static final String STATE = "open.state";
    public static final String TITLE = "open.title";
    public static final String HASHTAGS = "open.hashtags";
    public static final String MEDIA_TYPE = "open.media_type";
    public static final String MEDIA_PATHS = "open.media_paths";
    public static final String MICRO_APP = "open.micro_app";
    public static final String SCOPE = "open.scope";
    public static final String ERROR_CODE = "open.error_code";
    public static final String ERROR_MSG = "open.error_msg";
    public static final String SUB_ERROR_CODE = "open.sub_error_code";
    public static final String AUTH_CODE = "open.auth_code";
    private static final String ENTRY = ".douyinapi.DouYinEntryActivity";

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    /** The first of the video apps that is installed, or null. */
    private String app() {
        for (String app : APPS) {
            try {
                activity.getPackageManager().getPackageInfo(app, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
                // next one
            }
        }
        return null;
    }

    public boolean isAppSupportShare() {
        return app() != null;
    }

    public boolean share(Share.Request request) {
        Intent intent = request(ACTION_SHARE, request);
        if (intent == null) {
            return false;
        }
        if (request.shareParam != null && request.shareParam.titleObject != null) {
            intent.putExtra(TITLE, request.shareParam.titleObject.title);
        }
        intent.putStringArrayListExtra(HASHTAGS, request.mHashTagList);
        if (request.mMediaContent != null && request.mMediaContent.mMediaObject != null) {
            intent.putExtra(MEDIA_TYPE, request.mMediaContent.mMediaObject.type());
            intent.putStringArrayListExtra(MEDIA_PATHS, request.mMediaContent.mMediaObject.paths());
        }
        try {
            intent.putExtra(MICRO_APP, request.mMicroAppInfo == null ? null : request.mMicroAppInfo.toJson());
        } catch (org.json.JSONException e) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public boolean authorize(Authorization.Request request) {
        Intent intent = request(ACTION_AUTHORIZE, request);
        if (intent == null) {
            return false;
        }
        intent.putExtra(SCOPE, request.optionalScope0 == null ? request.scope : request.scope + "," + request.optionalScope0);
        if (request.state != null) {
            intent.putExtra(STATE, request.state);
        }
        activity.startActivity(intent);
        return true;
    }

    private Intent request(String action, BaseReq request) {
        String app = app();
        if (app == null) {
            return null;
        }
        return new Intent(action).setPackage(app).putExtra(TYPE, request.getType())
                .putExtra(CLIENT_KEY, clientKey).putExtra(STATE, request.mState)
                .putExtra(CALLER_PACKAGE, activity.getPackageName()).putExtra(CALLER_ENTRY, entry());
    }

    /**
     * The activity that the app answers: <package>.douyinapi.DouYinEntryActivity, else the one of
     * that name in another package that the caller's manifest declares.
     */
    private String entry() {
        String own = activity.getPackageName() + ENTRY;
        String other = null;
        try {
            ActivityInfo[] declared = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (int i = 0; declared != null && i < declared.length; i++) {
                if (declared[i].name.equals(own)) {
                    return own;
                } else if (declared[i].name.endsWith(ENTRY)) {
                    other = declared[i].name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the default name
        }
        return other == null ? own : other;
    }

    /** Gives the handler the app's answer; false when the intent carries none. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra(TYPE, 0);
        BaseResp resp;
        if (type == 4) {
            Share.Response share = new Share.Response();
            share.subErrorCode = intent.getIntExtra(SUB_ERROR_CODE, 0);
            resp = share;
        } else if (type == 2) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra(AUTH_CODE);
            resp = auth;
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.errorCode = intent.getIntExtra(ERROR_CODE, -1);
        resp.errorMsg = intent.getStringExtra(ERROR_MSG);
        handler.onResp(resp);
        return true;
    }
}
