package com.netease.ntunisdk.extend;

import android.content.Context;
import android.content.Intent;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands each extendFunc of SdkExtend to the handler that claims its methodId. */
public class ExtendFuncManager {
    private static final String TAG = "ExtendFuncManager";
    private static final ExtendFuncManager INSTANCE = new ExtendFuncManager();
    private final List<ExtendFuncInterface> handlers = new ArrayList<>();
    private final Map<String, ExtendFuncInterface> byMethodId = new HashMap<>();

    /** A handler of some methodIds; it also hears the plug-in's resume and activity results. */
    public interface ExtendFuncInterface {
        /**
         * Read once, at init; ids added later are not routed.
         */
        String[] getMethodIds();

        void extendFunc(String methodId, JSONObject resp, SdkBase base, Context context);

        void extendFunc(String methodId, JSONObject resp, SdkBase base, Context context, Object... obj);

        void onActivityResult(int requestCode, int resultCode, Intent data, SdkBase base, Context context);

        void onResume(SdkBase base, Context context);
    }

    public static ExtendFuncManager getInstance() {
        return INSTANCE;
    }

    /** Sets up the handlers for the plug-in; they read the channel of the manager now in use. */
    public synchronized void init(SdkBase base) {
        // Cleared first so that a second init does not register each handler twice.
        handlers.clear();
        byMethodId.clear();
        handlers.add(new ChannelAppStoreDetail());
        for (ExtendFuncInterface handler : handlers) {
            for (String methodId : handler.getMethodIds()) {
                // A methodId claimed by two handlers goes to the one added later, because put
                // overwrites.
                byMethodId.put(methodId, handler);
            }
        }
    }

    public void extendFunc(String methodId, JSONObject data, SdkBase base, Context context) {
        ExtendFuncInterface handler = byMethodId.get(methodId);
        if (handler == null) {
            unknown(methodId);
        } else {
            // The overload is kept: a call without extra objects reaches the handler's
            // four-argument method.
            handler.extendFunc(methodId, data, base, context);
        }
    }

    public void extendFunc(String methodId, JSONObject data, SdkBase base, Context context, Object... objects) {
        ExtendFuncInterface handler = byMethodId.get(methodId);
        if (handler == null) {
            unknown(methodId);
        } else {
            handler.extendFunc(methodId, data, base, context, objects);
        }
    }

    /** A call that no handler takes may be meant for another plug-in: logged, not answered. */
    private static void unknown(String methodId) {
        UniSdkUtils.w(TAG, "no handler for methodId: " + methodId);
    }

    public void onResume(SdkBase base, Context context) {
        // Every handler hears the resume, whether or not it took any call.
        for (ExtendFuncInterface handler : handlers) {
            handler.onResume(base, context);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, SdkBase base, Context context) {
        for (ExtendFuncInterface handler : handlers) {
            // Every handler gets every result, so each must check requestCode itself.
            handler.onActivityResult(requestCode, resultCode, data, base, context);
        }
    }
}
