/*
 * Keeps one random UUID as the device id and returns its SHA-256 digest as 64 lowercase hex
 * characters. A readable file on external storage is tried first, then the app's preferences, then
 * a new UUID. The id is saved to preferences, and to the file when write permission allows and the
 * file is absent.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The device id without the security library: one random id shared by the apps on the device
 * (a file on external storage, where the permissions allow) or kept by this app, given out as
 * its SHA-256 digest.
 */
public class DevIdWrap {
    private static final String NAME = ".epay_shareid";

    public static synchronized String getUuidEncryption(Context context) {
        SharedPreferences sp = context.getSharedPreferences("epay_shareid", Context.MODE_PRIVATE);
        File shared = new File(Environment.getExternalStorageDirectory(), NAME);
        String id = null;
        try {
            if (Permissions.alowRead(context) && shared.exists()) {
                id = new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8).trim();
            }
            // A file that is empty or holds only whitespace is treated as absent.
            if (id == null || id.isEmpty()) {
                id = sp.getString("uuid", null);
            }
            if (id == null) {
                id = UUID.randomUUID().toString();
            }
            sp.edit().putString("uuid", id).apply();
            if (Permissions.allowWrite(context) && !shared.exists()) {
                Files.write(shared.toPath(), id.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // On any failure the id already chosen is kept, even when the file write failed after
            // it was found. Only if no id was reached is the stored one or a new one used and
            // saved.
            if (id == null) {
                id = sp.getString("uuid", null);
            }
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("uuid", id).apply();
            }
        }
        return digest(id);
    }

    private static String digest(String id) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If SHA-256 is unavailable, the raw id is returned without digesting.
            return id;
        }
    }
}
