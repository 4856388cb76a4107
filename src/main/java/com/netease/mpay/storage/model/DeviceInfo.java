package com.netease.mpay.storage.model;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * This device as the server knows it: the id made for it on its first login, and its secure id
 * (a hash of the system's device id and this app).
 */
public class DeviceInfo {
    public String deviceId;
    /** The device's login with the server (the last login's token, and its user as the key), once it has one. */
    public String token;
    public String key;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public static DeviceInfo create() {
        // 32 lowercase hex characters: a random UUID's 36 less its four dashes.
        return new DeviceInfo(UUID.randomUUID().toString().replace("-", ""));
    }

    public String getSecureId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((androidId + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Only the first 16 of the 32 SHA-256 bytes are used; %02x writes each as two
            // lowercase digits, so the id is 32 characters long.
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            // Where hashing fails, the device id made for the server takes its place.
            return deviceId;
        }
    }
}
