/*
 * Sends JSON bodies by HTTPS POST on an AsyncTask and passes the response text, or null on any
 * failure, to a callback on the main thread. Every public post method funnels into HttpTask. Its
 * background step opens the connection, sets headers from the profile, writes the body and reads
 * the reply. transform then turns a reply string into a GLResult, using a caller-supplied
 * Processor for the result field.
 */
package com.netease.gl.glidentify.http;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.GLProtoResult;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpUtils {

    public static final String TAG = "http";
    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s to read.
     */
    private static final int CONNECT_TIME_OUT_DEFAULT = 15 * 1000;
    private static final int READ_TIME_OUT_DEFAULT = 30 * 1000;


    /**
     * A null map, or one the converter cannot turn into JSON, sends no body, because an empty
     * string is skipped when writing.
     */
    public static void postHttps(String url, Map<String,Object> param,final HttpCallback callback){
        String paramStr = new String();
        if(param != null){
            JSONObject json = JsonOrgUtils.map2Json(param);
            if(json != null){
                paramStr = json.toString();
            }
        }

        postHttps(url, paramStr, callback);
    }

    /**
     * The strict variants pass check=false, so a readable reply is returned without comparing the
     * status code to 200.
     */
    public static void postHttpsStrict(String url, Map<String,Object> param,final HttpCallback callback){
        JSONObject json = JsonOrgUtils.map2Json(param);
        String paramStr = json.toString();
        postHttps(url, paramStr, callback, false);
    }

    public static void postHttpsStrict(String url, String param,final HttpCallback callback){
        postHttps(url, param, callback, false);
    }

    public static void postHttps(String url, String param,final HttpCallback callback){
        postHttps(url, param, callback, true);
    }

    /**
     * Each call creates and executes a new task, since an AsyncTask instance can run only once.
     */
    public static void postHttps(String url, String param,final HttpCallback callback, boolean check){
        HttpTask task = new HttpTask(url, param, callback, check);
        task.execute();
    }

    /**
     * Returns null for an empty or malformed URL and for any exception. When check is true, it
     * also returns null for any status other than 200.
     */
    private static String postHttpsInternal(String url, String param, boolean check){
        if(TextUtils.isEmpty(url)){
            return null;
        }

        if(!verifyURL(url)){
            return null;
        }

        // The connection is cast to HttpsURLConnection, so a plain http URL throws inside the try
        // and yields null.
        HttpsURLConnection conn = null;
        try {
            URL httpsUrl = new URL(url);
            DLog.d(TAG, " url : "+url);
            conn = (HttpsURLConnection) httpsUrl.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            //设置header
            setHeader(conn);

            // Headers and timeouts are set before connect, because request properties cannot be
            // changed once the connection is open.
            conn.connect();

            if(!TextUtils.isEmpty(param)) {
                DLog.d(TAG, " param : "+param);

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(),"UTF-8"));
                writer.write(param);
                writer.close();
            }

            DLog.d(TAG, " response code : "+conn.getResponseCode() +" msg : "+conn.getResponseMessage());
            // For status codes of 400 and above, HttpURLConnection's getInputStream throws, so
            // such replies end in the catch and return null.
            String result = is2String(conn.getInputStream());
            DLog.d(TAG, " result : "+result);
            if(check) {
                if (conn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    return null;
                }
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
            DLog.e(TAG,e.toString());
        }finally {
            if(conn != null){
                // Disconnect runs on every path, including the early returns inside the try.
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * Joins the lines without their line breaks and trims the result. Returns null if reading
     * fails before the string is built.
     */
    public static String is2String(InputStream is){
        BufferedReader reader = null;
        String result = null;
        try {
            String line = null;
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString().trim();
        } catch (Exception e) {
            DLog.e(TAG,e.toString());
            e.printStackTrace();
        }finally{
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DLog.e(TAG,e.toString());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static void setHeader(final HttpsURLConnection conn ){
        if(conn == null){
            return;
        }
        conn.setConnectTimeout(CONNECT_TIME_OUT_DEFAULT);
        conn.setReadTimeout(READ_TIME_OUT_DEFAULT);
        Map<String,String> requestHeader=new HashMap<String, String>();
        requestHeader.put("Content-Type","application/json");
        requestHeader.put("Cer-ClientType", "50");
        requestHeader.put("Cer-Device", getAndroidID());
        if(!TextUtils.isEmpty(GLIdentifyProfile.getSDKToken())){
            requestHeader.put("Cer-Token", GLIdentifyProfile.getSDKToken());
        }
        requestHeader.put("Cer-Version", "1.1");
        DLog.d(TAG, " header :");
        for(Map.Entry<String,String> entry:requestHeader.entrySet()){
            conn.setRequestProperty(entry.getKey(),entry.getValue());
            // the token value is not written to the log
            DLog.d(TAG, " "+entry.getKey()+" : "+("Cer-Token".equals(entry.getKey()) ? "***" : entry.getValue()));
        }
    }

    public static String getAndroidID() {

        // Falls back to a fixed string of ten zeros when no context is available or the lookup
        // throws.
        Context context = GLIdentifyProfile.getContext();
        if(context == null){
            return "0000000000";
        }

        String androidID = "0000000000";
        try{
            androidID = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch(Exception e){
            e.printStackTrace();
            DLog.e(TAG, "fail to get android id");
        }
        return androidID;
    }

    /**
     * Only checks that the string parses as a URL; no connection is opened.
     */
    public static boolean verifyURL(String url){
        if(url == null){
            return false;
        }
        try {
            URL u = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }

    /**
     * 转换为GLResult类型
     */
    public static <T> GLResult<T> transform(String data, Processor<T> processor){
        // Unparsable data gives a null JSON object, which is still passed to GLProtoResult. A
        // payload is attached only when the proto result reports success, a result key exists, a
        // processor is given and the result string is non-null. An exception thrown by the
        // processor is swallowed, and the result is returned without a payload.
        JSONObject json = JsonOrgUtils.createJsonObject(data);
        GLProtoResult protoResult = new GLProtoResult(json);
        if(protoResult.isSuccess()){
            if(json == null){
                return new GLResult<>(protoResult);
            }

            try {
                if(json.has("result") && processor != null) {
                    String result = JsonOrgUtils.getString(json, "result");
                    if(result != null) {
                        T obj = processor.handle(result);
                        return new GLResult<>(protoResult, obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new GLResult<T>(protoResult);
    }

    public static class HttpTask extends AsyncTask<Void, Void, String> {

        String url;
        String param;
        HttpCallback httpCallback;
        boolean check;

        public HttpTask(String u, String p, HttpCallback callback){
            this(u, p, callback, true);
        }

        public HttpTask(String u, String p, HttpCallback callback, boolean c){
            url = u;
            param = p;
            httpCallback = callback;
            check = c;
        }

        @Override
        protected String doInBackground(Void... params) {
            return postHttpsInternal(url, param, check);
        }

        @Override
        protected void onPostExecute(String result) {
            // The callback receives null for every failure, so it must handle a null result.
            if(httpCallback != null){
                httpCallback.onResult(result);
            }
        }

    }

    public interface HttpCallback{
        public void onResult(String result);
    }

    public interface Processor<T>{
        T handle(String data);
    }
}
