/*
 * Builds the certification service endpoint URLs from a host chosen by a static debug flag. It
 * also builds the appeal page link from the current profile.
 */
package com.netease.gl.glidentify.http;

import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;

public class HttpConstant {

    /**
     * Public and mutable, and read on every URL request, so changing it switches all later URLs
     * between the debug and release hosts.
     */
    public static boolean DEBUG = false;

    private static final String URL_HOST_DEBUG = "https://certification-dev.sdk.example";
    private static final String URL_HOST_RELEASE = "https://certification.sdk.example";

    private static final String URL_INIT = "/v1/certification/sdk/bio-detect/init";
    private static final String URL_CHECK = "/v1/certification/sdk/bio-detect/check";
    private static final String URL_VALIDATE = "/v1/certification/sdk/faceRecognition/faceValidate";
    private static final String URL_NOS_TOKEN = "/v1/certification/sdk/nos/awarded";
    private static final String URL_TOKEN_AWARDED = "/v1/certification/auth/game/token/uni-sdk/awarded";


    private static final String URL_SEND_SMS = "/v1/certification/sdk/sms/send";
    private static final String URL_VERIFY_SMS = "/v1/certification/sdk/sms/verify";

    private static final String WEB_APPEAL_RELEASE_URL = "https://app.sdk.example/ds/ulinks/?action=accountBox&ulinkIdentifyAppeal=true&utm_term=";
    private static final String WEB_APPEAL_DEBUG_URL = "https://app.sdk.example/ds/ulinks/test/?action=accountBox&ulinkIdentifyAppeal=true&utm_term=";


    private static final String URL_LOG = "https://log.sdk.example";



    /**
     * Picks the debug host when DEBUG is set and the release host otherwise. The system property,
     * when present, takes precedence over both.
     */
    private static String getUrlPrefix(){
        String host = URL_HOST_RELEASE;
        if(DEBUG){
            host = URL_HOST_DEBUG;
        }

        // A run may point the SDK at another certification server (e.g. a local stand-in).
        return System.getProperty("glidentify.host", host);
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Each endpoint getter joins the prefix with a fixed path at call time, so a later change to
     * DEBUG or to the property affects the next call.
     */
    public static String getUrlInit(){
        return getUrlPrefix() + URL_INIT;
    }

    public static String getUrlCheck(){
        return getUrlPrefix() + URL_CHECK;
    }

    public static String getUrlValidate(){
        return getUrlPrefix() + URL_VALIDATE;
    }

    public static String getUrlNosToken(){
        return getUrlPrefix() + URL_NOS_TOKEN;
    }

    public static String getUrlAwardedToken(){
        return getUrlPrefix() + URL_TOKEN_AWARDED;
    }

    public static String getUrlSendSms(){
        return getUrlPrefix() + URL_SEND_SMS;
    }

    public static String getUrlVerifySms(){
        return getUrlPrefix() + URL_VERIFY_SMS;
    }

    public static String getAppealUrl(){

        // The campaign value depends on whether the profile source is UNI_SDK. The account and app
        // key from the profile are concatenated as they are, so a null value appears as the text
        // null.
        String consume = Source.UNI_SDK == GLIdentifyProfile.getSource() ? "wyds_dl_underage_dssdk" : "wyds_dl_underage_game";
        if(DEBUG){
            return WEB_APPEAL_DEBUG_URL + consume + "&account=" + GLIdentifyProfile.getAccount() + "&gameCode=" + GLIdentifyProfile.getAppKey();
        }

        return WEB_APPEAL_RELEASE_URL + consume + "&account=" + GLIdentifyProfile.getAccount() + "&gameCode=" + GLIdentifyProfile.getAppKey();
    }

    /**
     * The log endpoint ignores both DEBUG and the host property.
     */
    public static String getUrlLog(){
        return URL_LOG;
    }

}
