/*
 * A screen-less entry point for deep links. onCreate reads the intent's data URI, hands it to one
 * RouteManager handler chosen by pattern and path segments, and then always finishes. Author-to-dy
 * URIs are matched first by a regex. Other URIs are routed on path segment 1, then segments 2 and
 * 3. The cbg_evoke, game_auth and author-to-dy routes run only when RouteManager is not busy,
 * while the dashen and mpay_ticket routes run regardless. Each handler reads its own query
 * parameters and drops or logs input that fails its check.
 */
package com.netease.mpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.route.CbgLoginData;
import com.netease.mpay.route.RouteManager;
import com.netease.mpay.route.TicketData;
import com.netease.mpay.auth.LoginFinisher;
import com.netease.mpay.widget.DataCodec;

import java.util.Arrays;
import java.util.List;

public class MpayRouteActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The author-to-dy pattern is checked before any path parsing. When RouteManager
                // is busy the link is ignored, but the activity still finishes.
                if (isAuthorToDyUri(uri)) {
                    if (!RouteManager.getInstance().isBusy()) {
                        handleDoulinkAuth(uri);
                    }
                    finish();
                    return;
                }
                List<String> paths = uri.getPathSegments();
                Logger.log("MpayRoute: " + uri.toString());
                Logger.log("MpayRoute: action = " + intent.getAction() + ", data = " + uri
                        + ", " + uri.getScheme() + " " + uri.getAuthority() + " " + uri.getHost() + " " + uri.getPath() + " " + Arrays.toString(paths.toArray()));

                // Segment 0 is never inspected. For example, path /x/login/dashen gives segments
                // [x, login, dashen], which leads to handleDashenLogin. A path with fewer than two
                // segments is only logged.
                if (paths.size() >= 2) {
                    if ("login".equals(paths.get(1))) {
                        if (paths.size() >= 3) {
                            if ("dashen".equals(paths.get(2))) {
                                handleDashenLogin(uri);
                            } else if ("mpay_ticket".equals(paths.get(2))) {
                                handleMpayTicket(uri);
                            }
                        }
                    } else if ("mpsdk".equals(paths.get(1))) {
                        if (paths.size() >= 3 && "login".equals(paths.get(2))) {
                            // For example, /x/mpsdk/login/cbg_evoke reaches handleCbgLogin, but
                            // only while RouteManager is not busy. The unisdk branch below follows
                            // the same shape for game_auth.
                            if (paths.size() >= 4 && "cbg_evoke".equals(paths.get(3))) {
                                if (!RouteManager.getInstance().isBusy()) {
                                    handleCbgLogin(uri);
                                }
                            }
                        }
                    } else if ("unisdk".equals(paths.get(1))) {
                        if (paths.size() >= 3 && "login".equals(paths.get(2))) {
                            if (paths.size() >= 4 && "game_auth".equals(paths.get(3))) {
                                if (!RouteManager.getInstance().isBusy()) {
                                    handleH5Auth(uri);
                                }
                            }
                        }
                    }
                } else {
                    Logger.log("MpayRoute: intent.getData() is EMPTY");
                }
            } else {
                Logger.log("MpayRoute: intent.getData() is NULL");
            }
        }
        // Every path through onCreate ends here or at the early return above, so this activity
        // never stays on screen.
        finish();
    }

    private static boolean isAuthorToDyUri(Uri uri) {
        // The whole URI string must match: it starts with "dygame", later contains "//" followed
        // by at least one character, then "/author_to_dy", with anything after that.
        return String.valueOf(uri).matches("dygame.*//.+/author_to_dy.*");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("MpayRoute: onNewIntent: " + intent);
    }

    private void handleDashenLogin(Uri uri) {
        // A missing or empty action is ignored. "startlogin" starts a login. "finishlogin" reads
        // code as a boolean, which Uri treats as false only when it is absent, "false" or "0", so
        // code=1 gives success=true. Any other action does nothing.
        String action = uri.getQueryParameter("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("startlogin".equals(action)) {
            RouteManager.getInstance().startLogin(this);
        } else if ("finishlogin".equals(action)) {
            boolean success = uri.getBooleanQueryParameter("code", false);
            new LoginFinisher(this).finish(success);
        }
    }

    private void handleMpayTicket(Uri uri) {
        String ticket = uri.getQueryParameter("ticket");
        String source = uri.getQueryParameter("source");
        TicketData ticketData = new TicketData(ticket, source);
        // The ticket and source are wrapped first, and TicketData.isValid alone decides whether
        // RouteManager sees them. Invalid data is dropped silently.
        if (!TicketData.isValid(ticketData)) {
            return;
        }
        RouteManager.getInstance().handleMpayTicket(this, ticketData);
    }

    private void handleCbgLogin(Uri uri) {
        String type = uri.getQueryParameter("type");
        String reqCode = uri.getQueryParameter("req_code");
        String callbackUrl = uri.getQueryParameter("callback_url");
        String pkgName = uri.getQueryParameter("pkg_name");

        CbgLoginData cbgLoginData = new CbgLoginData(type, reqCode, callbackUrl, pkgName);
        // Validity is checked with this activity as context before anything is routed. Invalid
        // data is only logged.
        if (cbgLoginData.isValid(this)) {
            RouteManager.getInstance().handleCbgLogin(this, cbgLoginData);
        } else {
            Logger.log("MpayRoute: pre checked cbgLoginData is INVALID");
        }
    }

    private void handleH5Auth(Uri uri) {
        String h5Data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(h5Data)) {
            Logger.log("MpayRoute: H5auth h5Data is null");
            return;
        }
        try {
            // The data parameter is URL-safe Base64, decoded by DataCodec and turned into a String
            // with the platform default charset. A decode failure that surfaces as
            // IllegalArgumentException is logged, and nothing is routed.
            String rawData = new String(DataCodec.decode(h5Data, Base64.URL_SAFE));
            Logger.log("MpayRoute: H5auth rawData " + rawData);
            RouteManager.getInstance().handleH5Auth(this, rawData);
        } catch (IllegalArgumentException e) {
            Logger.log("MpayRoute: H5auth throw IllegalArgumentException " + e);
        }

    }

    private void handleDoulinkAuth(Uri uri) {
        // The full URI string is passed on only when ChannelSupport reports doulink as available.
        if (!ChannelSupport.isDoulinkAvailable()) {
            Logger.log("MpayRoute: not support doulink auth");
            return;
        }
        RouteManager.getInstance().handleDoulinkAuth(this, uri.toString());
    }
}
