package com.netease.epay.sdk.account;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.biz.QuerySwitchAccountPermit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Route key "switchAccount": the paying accounts of the user's main account (switch_account.htm).
 * businessType 0: the history of its accounts (success, obj: the JSONArray; each account with
 * accountId, accountShowName, current, lastPaying); 4: the switch to targetAccount, with the
 * permit's nonce (reRegisterSalt) and isSupportSmsLogin. No businessType (the cashier's account
 * row): the history's accounts for the user to pick, the permit (QuerySwitchAccountPermit), then
 * the switch; a refused one shows its text. A failed request ends with its code and text.
 */
public class SwitchAccountController extends BaseController {
    private final JSONObject json;

    public SwitchAccountController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        this.json = json;
    }

    @Override
    public void start(Context context) {
        // Any other context passes null on to the requests and the dialog.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        // A given businessType, 0 or 4, sends the caller's json as it is, and its answer ends the
        // business. Without one, the cashier's pick-and-switch flow runs.
        if (json.has("businessType")) {
            send(activity, json, this::done);
            return;
        }
        JSONObject history = new JSONObject();
        LogicUtil.jsonPut(history, "mainAccountId", json.opt("mainAccountId"));
        LogicUtil.jsonPut(history, "businessType", 0);
        // The history request carries only mainAccountId and businessType 0.
        send(activity, history, result -> pick(activity, result.optJSONArray("historyAccount")));
    }

    /** The user picks one of the accounts; leaving the list ends with FC0000. */
    private void pick(FragmentActivity activity, JSONArray history) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择支付账户").setView(list)
                .setOnCancelListener(d -> exitByCallBack(new ControllerResult("FC0000", "用户取消切换账户"))).create();
        // A null or empty history shows an empty list that the user can only cancel.
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject account = history.optJSONObject(i);
            TextView row = new TextView(activity);
            row.setText((account.optBoolean("current") ? "● " : "○ ") + account.optString("accountShowName"));
            int pad = UiUtil.dp2px(activity, 16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                // Dismissed rather than cancelled, so the FC0000 exit is not sent for a pick.
                dialog.dismiss();
                switchTo(activity, account);
            });
            list.addView(row);
        }
        dialog.show();
    }

    private void switchTo(FragmentActivity activity, JSONObject target) {
        new QuerySwitchAccountPermit() {
            @Override
            protected void result(SwitchAccountPermit permit) {
                // A null or non-switchable permit ends with FC1661 before any switch request.
                if (permit == null || !permit.switchable) {
                    ToastUtil.show(activity, "当前账户暂不支持切换");
                    exitByCallBack(new ControllerResult("FC1661", "当前账户暂不支持切换"));
                    return;
                }
                JSONObject body = new JSONObject();
                LogicUtil.jsonPut(body, "mainAccountId", json.opt("mainAccountId"));
                LogicUtil.jsonPut(body, "businessType", 4);
                // The whole picked account object goes as targetAccount.
                LogicUtil.jsonPut(body, "targetAccount", target);
                LogicUtil.jsonPut(body, "isSupportSmsLogin", permit.smsUseable);
                LogicUtil.jsonPut(body, "reRegisterSalt", permit.nonce);
                send(activity, body, SwitchAccountController.this::done);
            }
        }.query(activity);
    }

    /** Success; the history's accounts, where asked for, in obj. */
    private void done(JSONObject result) {
        ControllerResult success = new ControllerResult(ControllerResult.SUCCESS, "成功");
        // obj is null where the answer has no historyAccount.
        success.obj = result.optJSONArray("historyAccount");
        exitByCallBack(success);
    }

    /** A refusal ends with its code and text, shown on the row's switch. */
    private void send(FragmentActivity activity, JSONObject body, Consumer<JSONObject> success) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPutAll(params, body);
        HttpClient.startRequest("switch_account.htm", params, true, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity act, JSONObject result) {
                // A null result becomes an empty object, so pick gets a null history and done a
                // null obj.
                success.accept(result == null ? new JSONObject() : result);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // This reads the constructor's json, not the body. Only the cashier flow, without
                // businessType, shows the refusal as a toast.
                if (!json.has("businessType")) {
                    ToastUtil.show(activity, response.retdesc);
                }
                exitByCallBack(new ControllerResult(response.retcode, response.retdesc));
                return true;
            }
        });
    }
}
