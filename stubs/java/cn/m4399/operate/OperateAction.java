// Stand-in for the 4399 operate SDK (outside SDK). support answers later on the main thread, as the
// SDK does: a jump key is supported when one is given; perform notes the jump to the store page,
// which the 4399 app itself would show.
package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class OperateAction {
    public static void support(final String jumpKey, final OpeResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(jumpKey)) {
                    listener.onResult(1, "no jump key");
                } else {
                    listener.onResult(0, "supported: " + jumpKey);
                }
            }
        });
    }

    public static void perform(String jumpKey) {
        Log.i("OperateAction", "jump to the 4399 store page of " + jumpKey);
    }
}
