/*
 * Adapts a CloudGame implementation to the GameBridge interface, picking the implementation by
 * class name at construction and falling back to DefaultCloudGame. init, isEnable, execute,
 * getDeviceInfo and getKey are forwarded to that single instance. Callback results are reshaped:
 * execute wraps both outcomes in a code/msg/data envelope built by buildResponse, with code 0 and
 * an empty msg for success. Failures from both init and execute are delivered through
 * ResponseCallback.onSuccess, so callers tell success from failure by the code field.
 */
package com.netease.mpay.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.plugin.CloudCallBack;
import com.netease.mpay.plugin.CloudGame;

import org.json.JSONObject;

public class CloudGameBridge implements GameBridge {

    CloudGame cloudGame;

    public CloudGameBridge() {
        this(null);
    }

    /**
     * A null or empty name, a failure to load or instantiate the class, or an object that is not a
     * CloudGame all leave the no-op default in place. Catching Throwable covers linkage errors
     * too, so cloudGame is never null after construction.
     */
    public CloudGameBridge(String className) {
        if (TextUtils.isEmpty(className)) {
            cloudGame = new DefaultCloudGame();
        } else {
            try {
                Class<?> clazz = Class.forName(className);
                Object obj = clazz.newInstance();
                if (obj instanceof CloudGame) {
                    cloudGame = (CloudGame) obj;
                } else {
                    cloudGame = new DefaultCloudGame();
                }
            } catch (Throwable e) {
                cloudGame = new DefaultCloudGame();
            }
        }
    }

    /**
     * A JSONException from put is logged and the partly filled object is still returned. Under
     * org.json put semantics a null data value leaves the data key out.
     */
    private JSONObject buildResponse(int code, String msg, JSONObject data) {
        JSONObject r = new JSONObject();
        try {
            r.put("code", code);
            r.put("msg", msg);
            r.put("data", data);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return r;
    }

    @Override
    public void init(Context context, final ResponseCallback callback) {
        cloudGame.init(context, new CloudCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Init success is forwarded unwrapped, while init failure below is wrapped in the
                // envelope.
                if (callback != null)
                    callback.onSuccess(jsonObject);
            }

            public void onFailed(int code, String msg, JSONObject data) {
                if (callback != null) {
                    JSONObject r = buildResponse(code, msg, data);
                    callback.onSuccess(r);
                }
            }
        });
    }


    @Override
    public boolean isEnable() {
        return cloudGame.isEnable();
    }

    @Override
    public boolean execute(Context context, int action, JSONObject params, final ResponseCallback callback) {
        return cloudGame.execute(context, action, params, new CloudCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    JSONObject r = buildResponse(0, "", jsonObject);
                    callback.onSuccess(r);
                }
            }

            public void onFailed(int code, String msg, JSONObject jsonObject) {
                if (callback != null) {
                    JSONObject r = buildResponse(code, msg, jsonObject);
                    callback.onSuccess(r);
                }
            }
        });
    }

    @Override
    public String getDeviceInfo() {
        return cloudGame.getDeviceInfo();
    }

    public String getKey() {
        return cloudGame.getKey();
    }

    /**
     * No-op CloudGame used when no valid class is configured: init reports success with null data,
     * isEnable is false, and execute does nothing and returns false.
     */
    public static class DefaultCloudGame implements CloudGame {

        @Override
        public void init(Context context, CloudCallBack callBack) {
            if (callBack != null) {
                callBack.onSuccess(null);
            }
        }

        @Override
        public boolean isEnable() {
            return false;
        }

        @Override
        public boolean execute(Context context, int action, JSONObject params, CloudCallBack callBack) {
            return false;
        }

        @Override
        public String getDeviceInfo() {
            return null;
        }

        public String getVersion() {
            return "-1";
        }

        @Override
        public String getKey() {
            return "default";
        }

    }

}
