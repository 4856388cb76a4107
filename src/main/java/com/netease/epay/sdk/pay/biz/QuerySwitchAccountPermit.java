package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/** Whether the cashier may switch to another of the user's accounts (null: no answer). */
public abstract class QuerySwitchAccountPermit {
    protected abstract void result(SwitchAccountPermit permit);

    public void query(FragmentActivity activity) {
        // Both the answer and a failure end in result, with a failure arriving as null.
        HttpClient.startRequest("query_switch_account_permit.htm", new JsonBuilder().build(), true, activity,
                new NetCallback<SwitchAccountPermit>() {
                    @Override
                    public void success(FragmentActivity activity, SwitchAccountPermit permit) {
                        result(permit);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        result(null);
                        return true;
                    }
                });
    }

    /**
     * The history's last paying account (lastPaying) where it is not the one that pays now
     * (current), or null.
     */
    protected JSONObject merge(JSONArray history, SwitchAccountPermit permit) {
        // The first match in array order wins, and entries that are not objects are skipped. A
        // missing flag reads as false, so a match needs lastPaying true and current false or
        // absent.
        for (int i = 0; i < history.length(); i++) {
            JSONObject account = history.optJSONObject(i);
            if (account != null && account.optBoolean("lastPaying") && !account.optBoolean("current")) {
                return account;
            }
        }
        return null;
    }
}
