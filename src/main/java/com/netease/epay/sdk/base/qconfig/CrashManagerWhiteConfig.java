/*
 * Holds crash-monitoring settings parsed from a remote JSON config fetched under one key, and
 * decides whether monitoring applies to the running app. query creates an empty instance and hands
 * it to ConfigQuery, which may feed it JSON through json; every field keeps its default until
 * then. isEnable combines a package whitelist with an SDK-version blacklist. The enable flags, the
 * threshold and the care-about entries with their source keys are only exposed through getters.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashManagerWhiteConfig implements IConfigFromJson {

    private List<String> whiteList;
    private List<String> sdkVersionBlackList;

    /**
     * Holds every entry of every array under careAbout, in key iteration order; the map below
     * sends each entry back to the key it came from.
     */
    private List<String> careAboutList;
    private Map<String,String> careAboutSourceMap = new HashMap<>();
    private boolean enableJavaCrash;
    private boolean enableNativeCrash;
    private boolean enableANR;
    private boolean enableBlock;

    private long blockThreshold;

    private boolean isInWhiteList(Context context){
        if(context == null || whiteList == null){
            return false;
        }

        String packageName = context.getPackageName();
        return whiteList.contains(packageName);
    }

    private boolean isBlackSdkVersion(String sdkVersion){
        if(sdkVersionBlackList == null || sdkVersion == null){
            return false;
        }
        return sdkVersionBlackList.contains(sdkVersion);
    }

    /**
     * Returns the careAbout key that listed harmFile, or null for an unknown file or for null
     * input.
     */
    public String careAoutSource(String harmFile){
        if(harmFile == null || careAboutSourceMap == null){
            return null;
        }
        return careAboutSourceMap.get(harmFile);
    }

    public List<String> getCareAboutList() {
        return careAboutList;
    }

    public boolean isEnableJavaCrash() {
        return enableJavaCrash;
    }

    public boolean isEnableNativeCrash() {
        return enableNativeCrash;
    }

    public boolean isEnableANR() {
        return enableANR;
    }

    public boolean isEnableBlock() {
        return enableBlock;
    }

    public long getBlockThreshold() {
        return blockThreshold;
    }

    public static CrashManagerWhiteConfig query(){
        CrashManagerWhiteConfig config = new CrashManagerWhiteConfig();

        ConfigQuery.getInstance().queryCfg("NEPCrashMangerWhiteListKey", config);

        return config;
    }

    /**
     * A missing whiteList disables monitoring, while a missing blacklist blocks no version.
     */
    public boolean isEnable(Context context) {
        return isInWhiteList(context) && !isBlackSdkVersion(SdkConfig.SDK_VERSION);
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObj) {
        try {
            if(jsonObj != null){
                JSONArray whiteArray = jsonObj.optJSONArray("whiteList");
                // An absent array keeps the previous value, which is null on a fresh instance,
                // rather than becoming an empty list.
                if(whiteArray != null){
                    whiteList = new ArrayList<>();
                    for(int index=0; index < whiteArray.length(); index++){
                        whiteList.add(whiteArray.optString(index));
                    }
                }

                JSONArray blackSdkArray = jsonObj.optJSONArray("sdkVersionBlackList");
                if(blackSdkArray != null){
                    sdkVersionBlackList = new ArrayList<>();
                    for(int index=0; index < blackSdkArray.length(); index++){
                        sdkVersionBlackList.add(blackSdkArray.optString(index));
                    }
                }

                JSONObject careAboutSource = jsonObj.optJSONObject("careAbout");
                if(careAboutSource != null){
                    careAboutList = new ArrayList<>();
                    Iterator<?> sourceIterator = careAboutSource.keys();
                    while(sourceIterator.hasNext()){
                        String sourceKey = (String)sourceIterator.next();
                        Object keyValue = careAboutSource.opt(sourceKey);
                        // Non-array values are skipped. Example:
                        // {"careAbout":{"pay":["a.so","b.so"]}} gives careAboutList [a.so, b.so]
                        // and maps both entries to "pay". A file listed under two keys appears
                        // twice in the list but maps to whichever key came last.
                        if(keyValue instanceof JSONArray){
                            JSONArray careAboutArray = (JSONArray)keyValue;
                            for(int index = 0; index < careAboutArray.length(); index++){
                                String careAbout = careAboutArray.optString(index);
                                careAboutList.add(careAbout);
                                careAboutSourceMap.put(careAbout, sourceKey);
                            }
                        }
                    }
                }

                // Missing flags read as false, and a missing blockThreshold reads as 0.
                enableJavaCrash = jsonObj.optBoolean("enableJavaCrash");
                enableNativeCrash = jsonObj.optBoolean("enableNativeCrash");
                enableANR = jsonObj.optBoolean("enableANR");
                enableBlock = jsonObj.optBoolean("enableBlock");
                blockThreshold = jsonObj.optLong("blockThreshold");
            }
        }catch(Exception e){
            // A parse error leaves the fields set before it in place, and this is still returned.
            ExceptionUtil.handleException(e, "EP0160");
        }
        return this;
    }

}
