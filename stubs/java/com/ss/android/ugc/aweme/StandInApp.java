// Stand-in for the video app (outside app) that the open SDK hands requests to. answer() is what
// the app does with a request intent: it reads the size of each shared file from the caller's provider, or grants the scope asked for, and
// starts the caller's entry activity with the result. The user may cancel ("cancel": true).
// The auth codes it issues are kept with the client key and the app's user ("user", default dy_user),
// for the share-id service or the login server to redeem once.
package com.ss.android.ugc.aweme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInApp {
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

    /** The client key and the user that an auth code was issued for ({clientKey, user}; each code redeems once), or null. */
    public static String[] redeem(String code) {
        return CODES.remove(code);
    }

    public static Intent answer(Context context, Intent request, JSONObject how) throws Exception {
        int type = request.getIntExtra(DouYinOpenApi.TYPE, 0);
        Intent back = new Intent().setComponent(new ComponentName(
                request.getStringExtra(DouYinOpenApi.CALLER_PACKAGE), request.getStringExtra(DouYinOpenApi.CALLER_ENTRY)))
                .putExtra(DouYinOpenApi.TYPE, type).putExtra(DouYinOpenApi.STATE, request.getStringExtra(DouYinOpenApi.STATE));
        String clientKey = request.getStringExtra(DouYinOpenApi.CLIENT_KEY);
        int code = 0;
        String msg = "";
        if (how.optBoolean("cancel")) {
            code = -2;
            msg = "user cancelled";
        } else if (TextUtils.isEmpty(clientKey)) {
            code = -1;
            msg = "unknown client key";
        } else if (type == 4) {
            ArrayList<String> paths = request.getStringArrayListExtra(DouYinOpenApi.MEDIA_PATHS);
            for (int i = 0; paths != null && i < paths.size() && code == 0; i++) {
                if (size(context, paths.get(i)) <= 0) {
                    code = -1;
                    msg = "cannot read " + paths.get(i);
                }
            }
            if (paths == null || paths.isEmpty()) {
                code = -1;
                msg = "nothing to share";
            }
        } else if (type == 2) {
            String scope = request.getStringExtra(DouYinOpenApi.SCOPE);
            String authCode = hex(clientKey + "|" + scope + "|" + System.nanoTime()).substring(0, 32);
            CODES.put(authCode, new String[]{clientKey, how.optString("user", "dy_user")});
            back.putExtra(DouYinOpenApi.AUTH_CODE, authCode);
        }
        return back.putExtra(DouYinOpenApi.ERROR_CODE, code).putExtra(DouYinOpenApi.ERROR_MSG, msg);
    }

    /** The size that the caller's provider gives for a shared file; 0 when missing or empty. */
    private static long size(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(path), new String[] {OpenableColumns.SIZE}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static String hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
