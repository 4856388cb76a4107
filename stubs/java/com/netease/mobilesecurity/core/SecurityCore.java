// Stand-in for the native device-security library's core (not obtainable). It keys an HMAC-SHA256
// with a digest of the device (ANDROID_ID, package name) and computes the device token, uuid and
// signatures from their input with it. System property mobsec.core.fail=true stands for a core
// whose native part did not load: getInstance answers null.
package com.netease.mobilesecurity.core;

import android.content.Context;
import android.provider.Settings;

import com.netease.mobilesecurity.core.info.DeviceInfo;
import com.netease.mobilesecurity.core.sign.Signer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCore {
    private static SecurityCore instance;
    private final byte[] deviceKey;

    private SecurityCore(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceKey = MessageDigest.getInstance("SHA-256")
                .digest((androidId + "|" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized SecurityCore getInstance(Context context) {
        if (Boolean.getBoolean("mobsec.core.fail")) {
            return null;
        }
        if (instance == null) {
            try {
                instance = new SecurityCore(context);
            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(this);
    }

    public Signer getSigner() {
        return new Signer(this);
    }

    /** Hex HMAC-SHA256 of the input under the device's key. */
    public String mac(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deviceKey, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(input.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
