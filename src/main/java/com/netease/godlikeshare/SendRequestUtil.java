/*
 * Hands a share request to another app's entry activity through an explicit intent. send checks
 * the target's package and signature, writes the caller's package name and the value of
 * getSdkVersion into the bundle, attaches a checksum built from bundle entries, and starts the
 * activity, turning every failure into a false return. handleUrlCodec is a separate helper that
 * re-encodes a URL's query.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class SendRequestUtil {

    public static final String TAG = "SendRequestUtil";

    /**
     * Returns false on a signature mismatch or on any exception, such as no activity matching the
     * explicit component; true means only that startActivity returned.
     */
    public static boolean send(Context context, Bundle data) {
        try {
            GLLogUtil.i(TAG, "SendRequestUtil send");

            if(!ApiComm.isGLAppPackageNameAndSignaturesMatch(context)) {
                GLLogUtil.e(TAG, "GL Signature mismatch");
                return false;
            }
            GLLogUtil.i(TAG, "GL Signature match");
            Intent intent = new Intent();
            intent.setClassName("com.netease.gl", "com.netease.gl.open.GLEntryActivity");
            data.putString("_glmessage_app_package", context.getPackageName());
            int versionCode = getSdkVersion();
            data.putInt("_glmessage_sdkVersion", versionCode);
            // Package and version go into the bundle before this call so the checksum covers them;
            // the checksum is put on the intent directly, and the bundle's extras join it
            // afterwards.
            putChecksumToIntent(data, intent);
            intent.putExtras(data);
            try {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                GLLogUtil.e(TAG, "GL grant uri permission fail");
            }
            context.startActivity(intent);
            GLLogUtil.i(TAG, "Send data");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            GLLogUtil.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Absent entries count as null content, version 0 and null package; when no checksum comes
     * back, or on any exception, the intent is sent without one.
     */
    public static void putChecksumToIntent(Bundle data, Intent intent) {
        try {
            if (data == null || intent == null) {
                GLLogUtil.e(TAG, "bundle or intent is null");
                return;
            }
            String content = null;
            int versionCode = 0;
            String appPack = null;
            if (data.containsKey("_glmessage_content")) {
                content = data.getString("_glmessage_content");
            }
            if (data.containsKey("_glmessage_sdkVersion")) {
                versionCode = data.getInt("_glmessage_sdkVersion", 0);
            }
            if (data.containsKey("_glmessage_app_package")) {
                appPack = data.getString("_glmessage_app_package", "");
            }
            byte[] checkSum = CheckSumUtil.getCheckSum(content,versionCode,appPack);
            if (checkSum != null) {
                intent.putExtra("_glmmessage_checksum", checkSum);
                GLLogUtil.i(TAG, "Put checksum");
            } else {
                GLLogUtil.e(TAG, "checkSum null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String handleUrlCodec(final String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }

        String result = url;

        try {
            Uri uri = Uri.parse(Uri.decode(url));
            String query = uri.getEncodedQuery();

            if (!TextUtils.isEmpty(query)) {
                query = Uri.encode(query, "$&+,/:;=?@");
                result = uri.buildUpon().encodedQuery(query).build().toString();
            }
        } catch (Exception e) {
            GLLogUtil.i(TAG, "handleUrlCodec fail", e);
        }

        return result;
    }

    public static int getSdkVersion() {
        return 5;
    }
}
