/*
 * Adds phone-number binding to the login flow through the MobileLink library. init reads the game
 * id, hosts, one-pass id and skin from local or global SdkMgr properties and starts MobileLink on
 * the Activity context. After that, game commands arrive as JSON in extendFunc and are dispatched
 * by methodId. Bind and login checks need a UserData built from the Base64 UNISDK_LOGIN_JSON
 * property. Results return through extendFuncCall for bindMobile or SdkMgr.ntExtendFunc for the
 * login-plugin step.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mobile.link.Callback;
import com.netease.mobile.link.MobileLink;
import com.netease.mobile.link.UserData;
import com.netease.mobile.link.relatelogin.CheckGuideCallback;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.netease_bind_mobile.StubSdkBase;
import com.netease.ntunisdk.utils.MobileLinkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkMobileLink extends StubSdkBase {
    private static final String CHANNEL = "netease_bind_mobile";
    private static final String TAG = "UniSDK bindMobile";
    private static final String VER = "1.10.0";

    private static final String FEATURE_HAS_BIND_MOBILE = "FEATURE_HAS_BIND_MOBILE";

    public SdkMobileLink(Context osc) {
        super(osc);
        // The login-plugin priority set here is read by the base framework when ordering plugins.
        setPropInt("LOGIN_PLUGIN_PRIORITY", 5);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener cb) {
        UniSdkUtils.i(TAG, "init");
        // The flag is set on the global SdkMgr, so it is visible to other channels even if init
        // fails below.
        SdkMgr.getInst().setPropInt(FEATURE_HAS_BIND_MOBILE, 1);
        String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
        // Without JF_GAMEID, init returns code 1 before any host, skin or MobileLink setup, so
        // later MobileLink calls run on an uninitialised library.
        if(TextUtils.isEmpty(gameId)) {
            UniSdkUtils.d(TAG, "bindMobile.onInitFinish: gameId is empty");
            cb.finishInit(1);
            return;
        }
        // Hosts, one-pass and skin are all set on MobileLink before its init call below.
        configMobileLinkHosts();
        configOnePass();
        configSkin();
        String appChannel = SdkMgr.getInst().getAppChannel();
        String loginChannel = SdkMgr.getInst().getChannel();
        UniSdkUtils.i(TAG, "bindMobile：gameId:" + gameId + ",appChannel:" + appChannel + ",loginChannel:" + loginChannel + ",dm:" + SdkMgr.getInst().getPropInt("DEBUG_MODE", 0));
        // myCtx is cast to Activity, so this plugin must be constructed with an Activity context.
        MobileLink.getInst().init((Activity) myCtx, gameId, appChannel, loginChannel);
        UniSdkUtils.d(TAG, "bindMobile.onInitFinish: OK");
        cb.finishInit(0);
    }

    private void configSkin() {
        // The plugin's own SKIN_TYPE wins; the global SdkMgr value is used only when the local one
        // is empty.
        String skin = getPropStr("SKIN_TYPE");
        if (TextUtils.isEmpty(skin)) {
            skin = SdkMgr.getInst().getPropStr("SKIN_TYPE");
        }
        UniSdkUtils.d(TAG, "SKIN_TYPE: " + skin);
        MobileLink.setSkin(skin);
    }

    private void configOnePass() {
        String passId = getPropStr("ONE_PASSID");
        if (TextUtils.isEmpty(passId)) {
            passId = SdkMgr.getInst().getPropStr("ONE_PASSID");
        }
        UniSdkUtils.d(TAG, "ONE_PASSID: " + passId);
        MobileLink.enableOnePass(passId);
    }

    private void configMobileLinkHosts() {
        String bindHost = SdkMgr.getInst().getPropStr("CHANNEL_BIND_MOBILE_HOST");
        String logHost = SdkMgr.getInst().getPropStr("CHANNEL_ANALYSIS_HOST");
        String dnsEntry = SdkMgr.getInst().getPropStr("CHANNEL_HTTPDNS_ENTRY_HOST");
        String dnsAddr = SdkMgr.getInst().getPropStr("CHANNEL_HTTPDNS_DEFAULT_ANYCAST_IP");
        String dnsName = SdkMgr.getInst().getPropStr("CHANNEL_HTTPDNS_DEFAULT_ANYCAST_HOST_NAME");
        UniSdkUtils.d(TAG, String.format("Enter configMobileLinkHosts : %s, %s, %s, %s, %s", logHost, bindHost, dnsEntry, dnsAddr, dnsName));
        MobileLink.setMobileLinkHost(stripHttps(bindHost));
        MobileLink.setMCountHost(logHost, logHost, dnsEntry, dnsAddr, dnsName);
    }

    private String stripHttps(String url) {
        if(!TextUtils.isEmpty(url)) {
           return url.replace("https://", "");
        }
        return url;
    }

    private void bindMobile(final JSONObject obj) {
        UniSdkUtils.d(TAG, "bindMobile-onStart");
        // The callback writes into the caller's own request object, adding a nested result and
        // top-level code and bindStatus, then echoes the whole object back through extendFuncCall.
        Callback callback = new Callback() {
            @Override
            public void onFinish(int code, int bindStatus) {
                UniSdkUtils.d(TAG, "bindMobile-onFinish:" + code + " " + bindStatus);
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("bindStatus", bindStatus);
                    obj.put("result", result);
                    obj.put("code", code);
                    obj.put("bindStatus", bindStatus);
                    SdkMobileLink.this.extendFuncCall(obj.toString());
                } catch (JSONException e) {
                    UniSdkUtils.d(TAG, "bindMobile-onFinish JSONException:" + e.getMessage());
                }
            }
        };
        // A missing scene defaults to 0 and a missing forceUpdateTicket to an empty string.
        int scene = obj.optInt("scene");
        String ticket = obj.optString("forceUpdateTicket");
        UserData userData = getUserData(ticket);
        if(userData == null) {
            // Missing or unusable login data is reported through the same callback with code 2 and
            // bindStatus 0, so the game still gets a reply.
            callback.onFinish(2, 0);
            return;
        }
        MobileLink.getInst().linkMobile(scene, userData, callback);
    }

    private UserData getUserData(String ticket) {
        String loginJson = SdkMgr.getInst().getPropStr("UNISDK_LOGIN_JSON");
        if(TextUtils.isEmpty(loginJson)) {
            UniSdkUtils.d(TAG, "UNISDK_LOGIN_JSON is empty!");
            return null;
        }
        UserData userData;
        try {
            // UNISDK_LOGIN_JSON is Base64 text holding UTF-8 JSON; any decode or parse exception
            // is caught below and gives null.
            String decodeStr = new String(Base64.decode(loginJson, Base64.DEFAULT), "UTF-8");
            if(TextUtils.isEmpty(decodeStr)) {
                UniSdkUtils.d(TAG, "loginJsonStr is empty!");
                return null;
            }
            JSONObject jsonObj = new JSONObject(decodeStr);
            String chlJson = jsonObj.optString("chl_sdk_json");
            String tmpName = jsonObj.optString("username");
            // The username from the login JSON is preferred, falling back to the USERINFO_NAME
            // property.
            String username = TextUtils.isEmpty(tmpName) ? SdkMgr.getInst().getPropStr("USERINFO_NAME") : tmpName;
            String roleId = SdkMgr.getInst().getPropStr("USERINFO_UID");
            int hostId = SdkMgr.getInst().getPropInt("USERINFO_HOSTID", 0);
            UniSdkUtils.d(TAG, String.format(Locale.CHINA, "bindMobile chl_sdk_json:%s, username:%s, roleId:%s, hostId:%d", chlJson, username, roleId, hostId));
            // Only username and chl_sdk_json are required; roleId may be empty and hostId defaults
            // to 0, passed on as the string "0".
            if(TextUtils.isEmpty(username) || TextUtils.isEmpty(chlJson)) {
                UniSdkUtils.d(TAG, "username or chlSdkJson is empty!");
                return null;
            }
            userData = new UserData(username, chlJson, roleId, String.valueOf(hostId), ticket);
        } catch (Exception e) {
            userData = null;
            UniSdkUtils.d(TAG, "parse UNISDK_LOGIN_JSON exception:" + e.getMessage());
        }
        return userData;
    }

    @Override
    public void extendFunc(String jstr) {
        try {
            JSONObject jObj = new JSONObject(jstr);
            String methodId = jObj.optString("methodId");
            UniSdkUtils.d(TAG, "extendFunc:" + methodId);
            // bindMobile matches methodId ignoring case, while loginPlugin and setSkin must match
            // exactly.
            if("bindMobile".equalsIgnoreCase(methodId)) {
                // The debug flag can only be switched on here, never off.
                if(jObj.optBoolean("_debugMode")) {
                    MobileLink.getInst().setDebug(true);
                }
                bindMobile(jObj);
            } else if("loginPlugin".equals(methodId)) {
                // getInt throws when loginDoneCode is missing, which is caught below, so no
                // loginPluginCallback is sent in that case.
                int loginDoneCode = jObj.getInt("loginDoneCode");
                // Only a successful login that passes the MobileLinkUtils channel check runs the
                // binding guide; any other code is passed straight back unchanged.
                if(loginDoneCode == 0 && MobileLinkUtils.isNeteaseChannel()) {
                    onLoginPlugin();
                } else {
                    onLoginDone(loginDoneCode);
                }
            } else if("setSkin".equals(methodId)) {
                setSkin(jObj);
            } else if("setLoadingUIVisible".equalsIgnoreCase(methodId)) {
                setLoadingUIVisible(jObj);
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
        }
    }

    private void onLoginPlugin() {
        UniSdkUtils.d(TAG, "onLoginPlugin...");
        UserData userData = getUserData(null);
        if(null == userData) {
            // Without user data the guide is skipped and login is reported as successful with code
            // 0.
            onLoginDone(0);
            return;
        }
        // The start and done steps bracket the guide check, and the done step logs code "0" or
        // "1".
        saveClientLog(new HashMap<String, Object>(){{put("step", "netease_bind_mobile_start");}});
        MobileLink.getInst().checkGuideInLogin(userData, new CheckGuideCallback() {
            @Override
            public void onResult(boolean success) {
                UniSdkUtils.d(TAG, "onLoginPlugin onResult: " + success);
                saveClientLog(new HashMap<String, Object>(){{
                    put("step", "netease_bind_mobile_done");
                    put("raw_info", new HashMap<String, Object>() {{
                        put("code", success ? "0" : "1");
                    }});
                }});
                // A failed guide check turns the login result into code 10.
                onLoginDone(success ? 0 : 10);
            }
        });
    }

    private void onLoginDone(int code) {
        UniSdkUtils.d(TAG, "onLoginDone code: " + code);
        try {
            JSONObject result = new JSONObject();
            result.put("methodId", "loginPluginCallback");
            result.put("loginDoneCode", code);
            // The result goes to the global SdkMgr as a loginPluginCallback command carrying the
            // final code.
            SdkMgr.getInst().ntExtendFunc(result.toString());
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, e.getMessage());
        }
    }

    private void setSkin(JSONObject obj) {
        String skin = getPropStr("SKIN_TYPE");
        // A "path" value in the request overrides both skin properties; otherwise the local
        // SKIN_TYPE is used, then the global one.
        skin = obj.optString("path", TextUtils.isEmpty(skin) ? SdkMgr.getInst().getPropStr("SKIN_TYPE") : skin);
        UniSdkUtils.d(TAG, "SKIN_TYPE_2: " + skin);
        if(!TextUtils.isEmpty(skin)) {
            MobileLink.updateSkin((Activity) myCtx, skin);
        }
    }

    private void setLoadingUIVisible(JSONObject obj) {
        // Only the exact string "0" hides the loading UI; a missing or any other value shows it.
        MobileLink.setLoadingUIVisible(!"0".equals(obj.optString("visible")));
    }

    @Override
    protected void doSepcialConfigVal(JSONObject jObj) {
        doConfigVal(jObj, "ONE_PASSID");
    }

    @Override
    protected String getUniSDKVersion() {
        // The framework version reported is the same VER string as getSDKVersion.
        return getSDKVersion();
    }

    private void saveClientLog(final Map<String, Object> events) {
        if (events == null) return;
        // Events go through MobileLinkUtils when its counter library is present, otherwise to the
        // base class as a JSON string with a null first argument.
        if (MobileLinkUtils.IS_MCOUNT_EXIST) {
            MobileLinkUtils.saveClientLog(myCtx, events);
        } else {
            super.saveClientLog(null, new JSONObject(events).toString());
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }
}
