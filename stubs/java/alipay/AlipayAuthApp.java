// Stand-in for the Alipay app's sign-in (an outside app, not here): the user signs in as the
// identity of system property alipay.identity ("name:idCard"; none: the user cancels), and the app
// hands back a one-use auth code for the calling app id, which the server stand-in redeems.
package alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AlipayAuthApp {
    private static final Map<String, String[]> codes = new HashMap<>();

    public interface Callback {
        void onAuthCode(String code);

        void onCancel();
    }

    public static void auth(Activity activity, String appId, Callback callback) {
        String[] identity = System.getProperty("alipay.identity", "").split(":");
        if (appId == null || identity.length != 2) {
            callback.onCancel();
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (codes) {
            codes.put(code, identity);
        }
        callback.onAuthCode(code);
    }

    /** The identity behind an auth code ({name, idCard}); each code once. */
    public static String[] redeem(String code) {
        synchronized (codes) {
            return codes.remove(code);
        }
    }
}
