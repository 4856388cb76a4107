/*
 * Base for requests that read their answer through overridable hooks. getParams delegates to
 * buildParams, which gives an empty list unless overridden. parse passes the data through
 * decodeResult to parseResult, which gives null unless overridden. A subclass overrides one hook
 * of each pair, and the static helpers read fields from the data.
 */
package com.netease.mpay.server.qrcode;

import android.content.Context;

import com.netease.mpay.server.ServerClient;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A request whose answer each subclass reads itself. Subclasses give their parameters by getParams
 * or buildParams, and read the answer by decodeResult or parseResult; the get* helpers refuse a
 * missing field (the whole answer is then unreadable), the opt* ones give a default.
 */
public abstract class BaseQrCodeRequest<T> extends ServerClient.Request<T> {

    protected BaseQrCodeRequest(int method, String path) {
        super(method, path);
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        return buildParams(context);
    }

    public ArrayList<NetParam> buildParams(Context context) {
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parse(Context context, JSONObject data) throws JSONException {
        return (T) decodeResult(context, data);
    }

    protected Object decodeResult(Context context, JSONObject result) throws JSONException {
        return parseResult(context, result);
    }

    protected Object parseResult(Context context, JSONObject result) throws JSONException {
        return null;
    }

    protected static String getString(JSONObject json, String key) {
        // The JSONException is rethrown as an IllegalArgumentException, which is unchecked and so
        // leaves parse without being declared; getInt, getBoolean and getJsonObject do the same.
        // Unlike the opt* helpers, these throw a NullPointerException when json is null.
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    protected static String optString(JSONObject json, String key, String def) {
        // A null json yields the default, so a nested object from optJsonObject can be passed
        // straight in.
        return json == null ? def : json.optString(key, def);
    }

    protected static int getInt(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected static int optInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    protected static boolean getBoolean(JSONObject json, String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected static org.json.JSONArray optJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    protected static JSONObject getJsonObject(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected static JSONObject optJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
