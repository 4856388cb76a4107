/*
 * Answers two extend-function calls: whether the current distribution channel has an app store it
 * can open, and opening that store's page for this game. hasAppStoreOfChannel stores the request's
 * per-store parameters in fields and replies through extendFuncCall. jumpToAppStoreDetailOfChannel
 * reuses those fields, so any value beyond the defaults depends on an earlier hasAppStoreOfChannel
 * call. Both resolve the target either as an installed store package name or as a store URI built
 * from the channel, while the 4399com channel is handed to that SDK's OperateAction instead.
 */
package com.netease.ntunisdk.extend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.m4399.operate.OpeResultListener;
import cn.m4399.operate.OperateAction;

import com.netease.ntunisdk.ExtendCode;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.personalinfolist.HookManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAppStoreDetail implements ExtendFuncManager.ExtendFuncInterface {
    private static final String TAG = "ChannelAppStoreDetail";
    /**
     * Read once in the constructor from SdkMgr; every later store choice compares against these
     * two values.
     */
    String channel;
    String appChannel;
    String packageName;
    /**
     * Recomputed on every call to either method id; they are fields so that the helper methods and
     * extendFunc share the results.
     */
    String appStorePackageNameOfChannel;
    String appStoreSchemeOfChannel;
    private String lenovoOpenVersionCode = "-1";
    private String lenovoOpenSource = " ";
    private boolean lenovoIsAutoDownLoad = false;
    /**
     * Set only by the 4399 support callback; it stays false until that asynchronous result
     * arrives.
     */
    private boolean isSupportOf4399com = false;
    private String jumpKeyOf4399com;
    private String tapTapAppID;
    private boolean isGlobal;
    private String hykbGameID;
    private String bilibiliGameID;

    private static final String CLIENT_URI_TAPTAP = "taptap://taptap.cn";
    private static final String CLIENT_URI_TAPTAP_GLOBAL = "tapglobal://taptap.tw";

    /**
     * The method ids this handler serves; extendFunc compares methodId against the same two
     * strings.
     */
    private static final String[] METHODIS = {
            "hasAppStoreOfChannel",
            "jumpToAppStoreDetailOfChannel"};

    @Override
    public String[] getMethodIds() {
        return METHODIS;
    }

    public ChannelAppStoreDetail() {
        channel = SdkMgr.getInst().getChannel();
        appChannel = SdkMgr.getInst().getAppChannel();
    }

    @Override
    public void extendFunc(String methodId, final JSONObject resp, final SdkBase base, Context context) {
        try {
            if ("hasAppStoreOfChannel".equals(methodId)) {
                // These optString calls give empty strings for absent keys, except the lenovo
                // values, which default to -1 and to a single space.
                jumpKeyOf4399com = resp.optString("jumpKeyOf4399com");
                lenovoOpenVersionCode = resp.optString("lenovoOpenVersionCode", "-1");
                lenovoOpenSource = resp.optString("lenovoOpenSource", " ");
                lenovoIsAutoDownLoad = resp.optBoolean("lenovoIsAutoDownLoad", false);
                tapTapAppID = resp.optString("tapTapAppID");
                isGlobal = resp.optBoolean("isGlobal");
                hykbGameID = resp.optString("hykbGameID");
                bilibiliGameID = resp.optString("bilibiliGameID");
                if ("4399com".equals(channel)) {
                    // 4399 渠道由其 SDK 异步判定是否支持跳转
                    try {
                        // The reply is sent from the listener, so for 4399com the result arrives
                        // whenever the 4399 SDK calls back rather than before extendFunc returns.
                        OperateAction.support(jumpKeyOf4399com, new OpeResultListener() {
                            @Override
                            public void onResult(int errorCode, String errorMessage) {
                                UniSdkUtils.d(TAG, "hasAppStoreOfChannel: " + (errorCode == 0));
                                UniSdkUtils.d(TAG, "code: " + errorCode);
                                UniSdkUtils.d(TAG, "msg: " + errorMessage);
                                try {
                                    if (errorCode == 0) {
                                        isSupportOf4399com = true;
                                        resp.put("result", true);
                                    } else {
                                        isSupportOf4399com = false;
                                        resp.put("result", false);
                                    }
                                    resp.put("respCode", ExtendCode.SUCCESS.getCode());
                                    resp.put("respMsg", ExtendCode.SUCCESS.getDescribe());
                                    base.extendFuncCall(resp.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // If support itself throws, the call still answers with result false and
                        // the success response code.
                        UniSdkUtils.d(TAG, "4399 OperateAction.support execute failed ! ! !");
                        resp.put("result", false);
                        resp.put("respCode", ExtendCode.SUCCESS.getCode());
                        resp.put("respMsg", ExtendCode.SUCCESS.getDescribe());
                        base.extendFuncCall(resp.toString());
                        e.printStackTrace();
                    }
                } else {
                    UniSdkUtils.d(TAG, "hasAppStoreOfChannel: " + hasAppStoreOfChannel(context));
                    // The check runs twice, once for the log and once for the reply, so the
                    // installed-package lookups and the activity query each happen two times.
                    resp.put("result", hasAppStoreOfChannel(context));
                    resp.put("respCode", ExtendCode.SUCCESS.getCode());
                    resp.put("respMsg", ExtendCode.SUCCESS.getDescribe());
                    base.extendFuncCall(resp.toString());
                }
            } else if ("jumpToAppStoreDetailOfChannel".equals(methodId)) {
                // respCode is SUCCESS on every path of this method, including the failure replies
                // below that add errorMsg.
                resp.put("respCode", ExtendCode.SUCCESS.getCode());
                resp.put("respMsg", ExtendCode.SUCCESS.getDescribe());

                appStorePackageNameOfChannel = getAppStorePackageNameOfChannel(context);
                appStoreSchemeOfChannel = getAppStoreSchemeOfChannel(context);

                UniSdkUtils.i(TAG, "appStorePackageNameOfChannel = " + appStorePackageNameOfChannel);
                UniSdkUtils.i(TAG, "appStoreSchemeOfChannel = " + appStoreSchemeOfChannel);
                // For 4399com both lookups return empty strings, so only a positive earlier
                // support result reaches the jump.
                if (!TextUtils.isEmpty(appStoreSchemeOfChannel) || !TextUtils.isEmpty(appStorePackageNameOfChannel) || isSupportOf4399com) {
                    Intent intent;

                    if ("4399com".equals(channel)) {
                        // The 4399 SDK performs the jump, and no reply is sent back through
                        // extendFuncCall.
                        OperateAction.perform(jumpKeyOf4399com);
                        return;
                    }

                    if ("xiaomi_app".equals(SdkMgr.getInst().getChannel())) {
                        // The xiaomi_app channel opens the market app's launch intent, so the
                        // details URI built for it only decides whether a store exists.
                        intent = context.getPackageManager().getLaunchIntentForPackage("com.xiaomi.market");
                    } else {
                        if (!TextUtils.isEmpty(appStorePackageNameOfChannel)) {
                            intent = context.getPackageManager().getLaunchIntentForPackage(appStorePackageNameOfChannel);
                        } else {
                            Uri uri = Uri.parse(appStoreSchemeOfChannel);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                        }
                    }
                    // The lenovo store receives AutoDownload=true only when the earlier request
                    // set lenovoIsAutoDownLoad.
                    if ("lenovo_open".equals(channel) && lenovoIsAutoDownLoad && null != intent) {
                        intent.putExtra("AutoDownload", "true");
                    }
                    if (null != intent) {
                        // NEW_TASK lets the start work from a Context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        HookManager.startActivity(context, intent);
                    } catch (ActivityNotFoundException e) {
                        UniSdkUtils.d(TAG, e.toString());
                        resp.put("errorMsg", e.toString());
                        base.extendFuncCall(resp.toString());
                    }
                    // A successful start sends no reply; only an ActivityNotFoundException
                    // produces a callback, with errorMsg.
                    return;
                } else {
                    resp.put("errorMsg", "Currently, the interface does not support the forwarding of the channel packet or the channel store does not exist");
                    base.extendFuncCall(resp.toString());
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception thrown directly in either branch, including a JSONException from put,
            // is only printed, and the caller gets no reply.
            e.printStackTrace();
        }
    }

    private boolean hasAppStoreOfChannel(Context context) {
        appStorePackageNameOfChannel = getAppStorePackageNameOfChannel(context);
        appStoreSchemeOfChannel = getAppStoreSchemeOfChannel(context);

        UniSdkUtils.i(TAG, "appStorePackageNameOfChannel = " + appStorePackageNameOfChannel);
        UniSdkUtils.i(TAG, "appStoreSchemeOfChannel = " + appStoreSchemeOfChannel);

        // An installed store package counts as a store at once; a URI counts only if some activity
        // resolves an ACTION_VIEW intent for it with MATCH_DEFAULT_ONLY.
        if (!TextUtils.isEmpty(appStorePackageNameOfChannel)) {
            return true;
        } else if (TextUtils.isEmpty(appStoreSchemeOfChannel)) {
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreSchemeOfChannel));
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() <= 0) {
                return false;
            }
            return true;
        }
    }

    private String getAppStorePackageNameOfChannel(Context context) {
        packageName = context.getPackageName();

        UniSdkUtils.i(TAG, "channel = " + channel);
        UniSdkUtils.i(TAG, "packageName = " + packageName);

        // Only four channels map to a store package, each only when that store is installed;
        // channel names match ignoring case, and every other case yields an empty string.
        if ("baidu".equalsIgnoreCase(channel) && hasPackageInstalled(context, "com.baidu.appsearch", 1)) {
            return "com.baidu.appsearch";
        } else if ("uc_platform".equalsIgnoreCase(channel) && hasPackageInstalled(context, "cn.ninegame.gamemanager", 1)) {
            return "cn.ninegame.gamemanager";
        } else if ("360_assistant".equalsIgnoreCase(channel) && hasPackageInstalled(context, "com.qihoo.appstore", 1)) {
            return "com.qihoo.appstore";
        } else if ("myapp".equalsIgnoreCase(channel) && hasPackageInstalled(context, "com.tencent.android.qqdownloader", 1)) {
            return "com.tencent.android.qqdownloader";
        }
        return "";
    }

    private String getAppStoreSchemeOfChannel(Context context) {
        packageName = context.getPackageName();

        UniSdkUtils.i(TAG, "channel = " + channel);
        UniSdkUtils.i(TAG, "appChannel = " + appChannel);
        UniSdkUtils.i(TAG, "packageName = " + packageName);
        // The xiaomi_app and oppo channels check that their market app is installed (oppo accepts
        // either of two packages); the other channels return a URI without that check and rely on
        // the activity query in hasAppStoreOfChannel.
        if ("xiaomi_app".equalsIgnoreCase(channel) && hasPackageInstalled(context, "com.xiaomi.market", 1)) {
            return "market://details?id=" + packageName;
        } else if ("oppo".equalsIgnoreCase(channel) && (hasPackageInstalled(context, "com.oppo.market", 1) || hasPackageInstalled(context, "com.heytap.market", 1))) {
            return "market://details?id=" + packageName;
        } else if (("nearme_vivo".equalsIgnoreCase(channel) || "nearme_vivo2".equals(channel))) {
            return "vivomarket://details?id=" + packageName;
        } else if ("huawei".equalsIgnoreCase(channel)) {
            return "appmarket://details?id=" + packageName;
        } else if ("honor_sdk".equalsIgnoreCase(channel)) {
            return "honormarket://details?id=" + packageName;
        } else if ("bilibili_sdk".equalsIgnoreCase(channel)) {
            // bilibiliGameID comes from the last hasAppStoreOfChannel request; with id 42 the
            // query starts with id=42 and the fixed sourceFrom value follows.
            return String.format(Locale.US, "bilibili://game_center/detail?id=%s&sourceFrom=2500470014", bilibiliGameID);
        } else if ("lenovo_open".equalsIgnoreCase(channel)) {
            if ("-1".equals(lenovoOpenVersionCode)) {
                lenovoOpenVersionCode = "-1";
            }
            if (" ".equals(lenovoOpenSource)) {
                lenovoOpenSource = " ";
            }
            return String.format(Locale.US, "leapp://ptn/appinfo.do?packagename=%s&versioncode=%s&source=%s", packageName, lenovoOpenVersionCode, lenovoOpenSource);
        } else if ("netease".equalsIgnoreCase(channel) && appChannel.contains("taptap")) {
            return String.format(Locale.US, "%s/app?app_id=%s&source=outer|update", isGlobal ? CLIENT_URI_TAPTAP_GLOBAL : CLIENT_URI_TAPTAP, tapTapAppID);
        } else if ("netease".equalsIgnoreCase(channel) && appChannel.contains("hykb")) {
            return String.format(Locale.US, "hykb://openTopic?type=gamedetail&gameId=%s", hykbGameID);
        }
        return "";
    }


    /**
     * Any exception, including the one getPackageInfo throws for a missing package, triggers a
     * retry until ntry reaches 3; starting from 1, that makes three lookups before false.
     */
    private static boolean hasPackageInstalled(Context context, String packageName, int ntry) {
        try {
            PackageInfo info =
                    context
                            .getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_META_DATA);
            UniSdkUtils.i(TAG, "hasPackageInstalled, info=" + info);
            return null != info;
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "" + e.getMessage());
            if (ntry < 3) {
                return hasPackageInstalled(context, packageName, ntry + 1);
            }
        }
        return false;
    }

    /**
     * This overload takes no action; both method ids are served by the four-argument extendFunc.
     */
    @Override
    public void extendFunc(String methodId, JSONObject resp, SdkBase base, Context context, Object... obj) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SdkBase base, Context context) {

    }

    @Override
    public void onResume(SdkBase base, Context context) {

    }
}
