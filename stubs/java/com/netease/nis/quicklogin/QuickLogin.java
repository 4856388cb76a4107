// Stand-in for the carrier one-pass login SDK (outside; not served). The device's own phone number
// is what the SIM would give: the system property quicklogin.mobile (none: the carrier cannot tell,
// and both calls fail). The prefetch answers the number masked; one-pass answers a token that
// carries the number and an access code that binds it to the business id, which the bind-mobile
// server stand-in checks.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.util.Base64;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class QuickLogin {
    private final String businessId;

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    public static QuickLogin getInstance(Context context, String businessId) {
        return new QuickLogin(businessId);
    }

    public void setPrefetchNumberTimeout(int seconds) {
    }

    private static String mobile() {
        String mobile = System.getProperty("quicklogin.mobile", "");
        return mobile.matches("\\d{11}") ? mobile : null;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String mobile = mobile();
        String token = token(mobile);
        if (mobile == null) {
            listener.onGetMobileNumberError(token, "no carrier number");
        } else {
            listener.onGetMobileNumberSuccess(token, mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
    }

    public void onePass(QuickLoginTokenListener listener) {
        String mobile = mobile();
        String token = token(mobile);
        if (mobile == null) {
            listener.onGetTokenError(token, "no carrier number");
        } else {
            listener.onGetTokenSuccess(token, accessCode(businessId, mobile));
        }
    }

    private static String token(String mobile) {
        return mobile == null ? "" : Base64.encodeToString(mobile.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The digest that ties a number to a business id: SHA-256 hex of "businessId:mobile". */
    public static String accessCode(String businessId, String mobile) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((businessId + ":" + mobile).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
