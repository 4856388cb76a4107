/*
 * Turns a FragmentActivity into the confirm screen for a scanned login code. onCreate fills the
 * shared scan-confirm layout with the login texts and wires its two buttons. The confirm button
 * leads to confirmLogin, which runs an AsyncRequest whose performRequest posts the code's uuid and
 * a user token to the server. confirmLogin reads intentData back as a ScanCodeLoginIntent, so it
 * relies on parseIntent building that type.
 */
package com.netease.mpay.codescanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.R;
import com.netease.mpay.auth.QrCodeRequest;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.ScanCodeLoginIntent;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the user to confirm a scanned login code: on confirm the server marks the code confirmed
 * for this user (the device that shows the code then logs in), and the screen answers with the
 * user (LoginResult); cancel and back answer CancelResult, a refusal ErrorResult.
 */
public class ScanCodeLoginActivity extends AbstractIntentActivity {

    public ScanCodeLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        // confirmLogin casts intentData to this type.
        return new ScanCodeLoginIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity.setContentView(R.layout.netease_mpay__scan_confirm);
        ((TextView) activity.findViewById(R.id.netease_mpay__scan_title)).setText(R.string.netease_mpay__scan_login_title);
        ((TextView) activity.findViewById(R.id.netease_mpay__scan_message)).setText(R.string.netease_mpay__scan_login_message);
        TextView confirm = activity.findViewById(R.id.netease_mpay__scan_confirm);
        confirm.setText(R.string.netease_mpay__scan_login_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the request starts keeps a second tap from sending
                // another confirm. The button is never re-enabled in this class, even after a
                // failure.
                v.setEnabled(false);
                confirmLogin();
            }
        });
        activity.findViewById(R.id.netease_mpay__scan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CancelResult().deliver(activity);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        new CancelResult().deliver(activity);
        return true;
    }

    private void confirmLogin() {
        final ScanCodeLoginIntent data = (ScanCodeLoginIntent) intentData;
        // The game id fills both id arguments. A user becomes a LoginResult. Every failure,
        // whatever its LoginError, becomes an ErrorResult carrying only the server's message, with
        // false as its second argument.
        new AsyncRequest(activity, data.common.gameId, data.common.gameId, new RequestCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse user) {
                new LoginResult(user).deliver(activity);
            }

            @Override
            public void onFailure(LoginError error, String message) {
                new ErrorResult(message, false).deliver(activity);
            }
        }) {
            @Override
            protected Object performRequest(RequestContext ctx) throws ServerException {
                // The token is worked out when the request runs, not when it is built. It comes
                // from the scanned code's token and the accounts stored for this game. A null
                // token is sent as an empty string, as in buildParams below.
                final String token = QrCodeRequest.userToken(data.qrCodeInfo.token, getAccountDataManager().getAccounts());
                return new ServerClient<UserInfoResponse>(activity, productId, sdkConfig).execute(new BaseQrCodeRequest<UserInfoResponse>(1, "/api/qrcode/confirm_login") {
                    @Override
                    public ArrayList<NetParam> buildParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        params.add(new NameValueParam("uuid", data.qrCodeInfo.uuid));
                        params.add(new NameValueParam("token", token == null ? "" : token));
                        return params;
                    }

                    @Override
                    protected Object parseResult(Context context, JSONObject result) {
                        // UserInfoResponse.parse turns the server's JSON into the user that
                        // reaches onSuccess.
                        return UserInfoResponse.parse(result);
                    }
                });
            }
        }.execute();
    }
}
