/*
 * sendSms and verifySms both check their inputs, show the shared loading dialog and call the view
 * model with the profile's business type, the intent's id and the phone. Each callback first
 * dismisses the dialog. A success either starts the send countdown or ends the screen through
 * response; any other answer goes to handleEnd, and a toast follows only if handleEnd did not take
 * it. Back press sets VERIFY_FAIL_CLIENT as the result. onDestroy closes the dialog and cancels
 * the timer.
 */
package com.netease.gl.glidentify.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.statusbar.QMUIStatusBarHelper;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.KeyBoardUtils;
import com.netease.gl.glidentify.view.GlIdentifyStatusBarView;

import java.util.regex.Pattern;

/**
 * Guardian check for a user under 14: the guardian's name and phone get a code by SMS, and the
 * code entered is verified. The server's answer to the verification sets this screen's result.
 */
public class ParentSmsVerifyActivity extends LogActivity {
    /**
     * Intent extra key; its value is read once in onCreate and sent with both the send and the
     * verify request.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    /**
     * Exactly 11 digits with a leading 1: "13800000000" matches, while a 10-digit number or one
     * with a "+86" prefix does not. The input is trimmed first.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /**
     * 60,000 ms between sends; startSendCountDown adds 50 ms to the timer.
     */
    private static final long SEND_INTERVAL = 60 * 1000;

    private final CertificationViewModel viewModel = new CertificationViewModel();
    /**
     * Null if the intent carries no ID extra; it is passed on to the view model as is.
     */
    private String id;
    private EditText etGuardianName;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSend;
    /**
     * Kept so onDestroy can cancel a countdown that is still running; it stays null until a code
     * has been sent.
     */
    private CountDownTimer sendCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_parent_sms_verify);
        GlIdentifyStatusBarView statusBarView = findViewById(R.id.status_bar_view);
        // The type is shared across screens and stays default until a setStatusBarLightMode call
        // has succeeded, so the translucent black bar is used only then.
        if (QMUIStatusBarHelper.isStatusBarTypeDefault()) {
            statusBarView.setStatusBarColor(getResources().getColor(R.color.gl_identify_translucence_black));
        }
        id = getIntent().getStringExtra(ID);
        etGuardianName = findViewById(R.id.et_guardian_name);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvSend = findViewById(R.id.tv_send);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySms();
            }
        });
    }

    /**
     * A null Editable gives ""; trimming makes input of only spaces count as empty.
     */
    private String text(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /** The phone is checked before any request: empty or not 11 digits from 1 is refused. */
    private boolean checkPhone() {
        String phone = text(etPhone);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请填写监护人手机号");
            return false;
        }
        if (!PHONE_PATTERN.matcher(phone).matches()) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void sendSms() {
        // The name is needed only for sending; verifySms does not check it.
        if (TextUtils.isEmpty(text(etGuardianName))) {
            ToastUtil.showToast(this, "请填写监护人姓名");
            return;
        }
        if (!checkPhone()) {
            return;
        }
        // Shown before the request. Each branch of the callback dismisses it first, whether or not
        // the request succeeded.
        DialogMaker.showLoadingDialog(this);
        viewModel.sendSMS(GLIdentifyProfile.getBusinessType(), text(etGuardianName), id, text(etPhone),
                new ResultCallback<GLResult>() {
                    @Override
                    public void onResult(GLResult result) {
                        DialogMaker.dismissProgressDialog();
                        // A null result counts as a failure and goes to handleEnd.
                        if (result != null && result.isSuccess()) {
                            ToastUtil.showToast(ParentSmsVerifyActivity.this, "验证码已发送");
                            startSendCountDown();
                        } else if (!handleEnd(result)) {
                            ToastUtil.showToast(ParentSmsVerifyActivity.this, message(result, "验证码发送失败"));
                        }
                    }
                });
    }

    private void verifySms() {
        if (!checkPhone()) {
            return;
        }
        // Only emptiness is checked; whether the code is right is left to the server.
        if (TextUtils.isEmpty(text(etCode))) {
            ToastUtil.showToast(this, "请填写验证码");
            return;
        }
        // The keyboard is hidden before the loading dialog covers the screen.
        KeyBoardUtils.hideSoftInput(this);
        DialogMaker.showLoadingDialog(this);
        viewModel.verifySMS(GLIdentifyProfile.getBusinessType(), text(etCode), id, text(etPhone),
                new ResultCallback<GLResult>() {
                    @Override
                    public void onResult(GLResult result) {
                        DialogMaker.dismissProgressDialog();
                        if (result != null && result.isSuccess()) {
                            // The guardian has confirmed: the check ends with the minor's result.
                            response(IdentifyResult.VERIFY_FAIL_SERVER_MINOR);
                        } else if (!handleEnd(result)) {
                            ToastUtil.showToast(ParentSmsVerifyActivity.this, message(result, "验证码错误"));
                        }
                    }
                });
    }

    /** Answers that end this screen: a token the server no longer takes, or a forbidden operation. */
    private boolean handleEnd(GLResult result) {
        // A null result or a missing proto result gives 0, which is compared with the two
        // constants like any other code.
        int code = result != null && result.getResult() != null ? result.getResult().getCode() : 0;
        if (code == CertificationViewModel.SMS_PHONE_TOKEN_INVALID) {
            response(IdentifyResult.VERIFY_FAIL_TOKEN_EXPIRED);
            return true;
        }
        if (code == CertificationViewModel.CODE_FORBIDDEN_OPERATION) {
            showForbiddenDialog();
            return true;
        }
        return false;
    }

    /**
     * Prefers the server's errmsg. A null or empty message, for example from a failed request,
     * gives the caller's fallback text.
     */
    private static String message(GLResult result, String fallback) {
        String message = result != null && result.getResult() != null ? result.getResult().getMessage() : null;
        return TextUtils.isEmpty(message) ? fallback : message;
    }

    /** The send button waits out the interval, showing the seconds left as the face screen does. */
    private void startSendCountDown() {
        // Disabled at once, so a second tap cannot send while the countdown runs.
        tvSend.setEnabled(false);
        // The extra 50 ms makes the first tick, which comes at start with about 60,050 ms left,
        // show 60050 / 1000 = 60 rather than 59.
        sendCountDownTimer = new CountDownTimer(SEND_INTERVAL + 50, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, by integer division: 59,999 ms shows as 59.
                tvSend.setText(String.format("(%d秒)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Sending is allowed again and the button's label is restored.
                tvSend.setEnabled(true);
                tvSend.setText(R.string.gl_identify_send_code);
            }
        };
        sendCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DialogMaker holds a single static dialog, so a request still pending when the screen
        // goes would otherwise leave it open.
        DialogMaker.dismissProgressDialog();
        if (sendCountDownTimer != null) {
            sendCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that the finish started by back carries it.
        setResult(IdentifyResult.VERIFY_FAIL_CLIENT);
        super.onBackPressed();
    }

    @Override
    public void setSystemBarColor() {
        // setStatusBarLightMode succeeds only on API 23 and up, where the icons can be dark. That
        // case gets the primary dark colour; older versions get a transparent bar.
        if (QMUIStatusBarHelper.setStatusBarLightMode(this)) {
            StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_colorPrimaryDark));
        } else {
            StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_transparent));
        }
    }

    @Override
    public String getPageKey() {
        // The key LogActivity logs with each page view.
        return "137";
    }
}
