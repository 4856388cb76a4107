/*
 * Marks a persisted record when a reported crash involves crypto code, using SpBaseStrategy
 * storage under a key per SDK version. load runs the parent's load and then subscribes the
 * singleton to StableManager crash events.
 */
package com.netease.epay.sdk.base.regegate.crypto;

import android.content.Context;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.stable.CrashObserver;
import com.netease.epay.sdk.stable.StableManager;

import java.util.ArrayList;
import java.util.List;

public class CrashRelegateStrategy extends SpBaseStrategy implements CrashObserver {

    public final static CrashRelegateStrategy ins = new CrashRelegateStrategy();
    private final static List<String> cryptoCareList = new ArrayList<>();
    static{
        cryptoCareList.add("com.netease.epay.sdk.base.crypto");
        cryptoCareList.add("com.netease.epay.brick.crypto");
        cryptoCareList.add("libepay-crypto.so");
    }

    private CrashRelegateStrategy() {
    }

    @Override
    protected String getSpKey() {
        // The version suffix gives each SDK version its own record.
        return "NATIVE_CRYPTO_CRASH" + SdkConfig.SDK_VERSION;
    }

    @Override
    public List<String> careList() {
        return cryptoCareList;
    }

    @Override
    public void load(Context context) {
        super.load(context);
        StableManager.getInstance().addCrashObserver(this);
    }

    @Override
    public void notifyCrashEvent(List<String> harmStacks) {
        if(harmStacks == null || harmStacks.isEmpty()){
            return;
        }
        for(String harm : harmStacks){
            // Matching is exact string equality, so "libepay-crypto.so" matches but a longer class
            // name inside the crypto package does not. The first match records true and stops the
            // loop.
            if(!cryptoCareList.contains(harm)){
                continue;
            }else{
                updateRecord(true);
                break;
            }
        }
    }
}
