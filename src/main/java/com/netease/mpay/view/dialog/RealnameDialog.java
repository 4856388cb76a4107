package com.netease.mpay.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.realname.FaceVerifyCallback;
import com.netease.mpay.realname.GLFaceDetectData;
import com.netease.mpay.server.response.BindInfoResp;
import com.netease.mpay.task.VerifyCertificateTask;
import com.netease.mpay.task.VerifyRealnameTask;

import java.util.List;

/**
 * The real-name form: name and ID number (or, for the certificate type, the certificate's holder
 * and number), checked here before the listener sends them; the Alipay route where the config
 * offers it, the manual route's link, help, and close where the user may close it.
 */
public class RealnameDialog {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private final Activity activity;
    private final Config config;
    private final Listener listener;
    private Dialog dialog;

    public RealnameDialog(Activity activity, Config config, Listener listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
    }

    /**
     * An 18-character ID number: 17 digits, a valid birth month and day, and the check character
     * (ISO 7064 MOD 11-2: digits weighted, the sum mod 11 picks it from "10X98765432").
     */
    public static boolean isValidIdCard(String id) {
        // The regex proves the first 17 characters are digits, so parseInt and the digit
        // arithmetic below cannot fail. A lower-case x is allowed.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Characters 10–11 are the month and 12–13 the day: "19900215" in the middle gives month
        // 2, day 15.
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        // The day is checked against 1–31 for every month.
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X' (or
        // 'x').
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.netease_mpay__realname_dialog);
        // The back key cancels the form only where the user may close it; cancelling reaches
        // listener.onCancel.
        dialog.setCancelable(config.closeable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        ((TextView) dialog.findViewById(R.id.netease_mpay__realname_tips)).setText(config.tips);
        if (config.certificate) {
            ((EditText) dialog.findViewById(R.id.netease_mpay__realname_id)).setHint(R.string.netease_mpay__realname_cert_id_hint);
        }
        show(R.id.netease_mpay__realname_alipay, config.alipayVerifyEnabled, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlipayVerify();
            }
        });
        // Closing by button dismisses, which does not fire the cancel listener, so this path
        // reports onClose and never onCancel.
        show(R.id.netease_mpay__realname_close, config.closeable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClose();
            }
        });
        show(R.id.netease_mpay__realname_link, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenRealnameLink();
            }
        });
        show(R.id.netease_mpay__realname_help, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowHelp(false, false);
            }
        });
        show(R.id.netease_mpay__realname_submit, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        dialog.show();
    }

    /**
     * A hidden button keeps its click listener, but being GONE it cannot be tapped.
     */
    private void show(int id, boolean shown, View.OnClickListener click) {
        View view = dialog.findViewById(id);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(click);
    }

    private void submit() {
        String name = ((EditText) dialog.findViewById(R.id.netease_mpay__realname_name)).getText().toString().trim();
        String id = ((EditText) dialog.findViewById(R.id.netease_mpay__realname_id)).getText().toString().trim();
        // An empty name stops here with a message and no request; the dialog stays open.
        if (TextUtils.isEmpty(name)) {
            listener.onMessage(activity.getString(R.string.netease_mpay__realname_err_name));
            return;
        }
        // For a certificate only the holder's name is checked; its number goes to the listener as
        // typed, trimmed.
        if (config.certificate) {
            listener.onSubmitCertificate(name, id, config.mobile, null, null, new VerifyCertificateTask.Callback() {
                @Override
                public void onSuccess(boolean adult) {
                    done(adult);
                }

                @Override
                public void onFailure(RequestCallback.LoginError error, String message) {
                    listener.onError(error, message);
                }
            });
            return;
        }
        // The ID check runs only on the ID-card route.
        if (!isValidIdCard(id)) {
            listener.onMessage(activity.getString(R.string.netease_mpay__realname_err_id));
            return;
        }
        // The ID number comes first, then the name, as Listener.onSubmitRealname declares them.
        listener.onSubmitRealname(id, name, null, new VerifyRealnameTask.Callback() {
            @Override
            public void onSuccess(boolean adult) {
                done(adult);
            }

            @Override
            public void onFailure(RequestCallback.LoginError error, String message) {
                // A refused check leaves the form open, so the user can correct and submit again.
                listener.onError(error, message);
            }
        });
    }

    /**
     * The message is posted before dismissing. onComplete comes last, with the check marked done
     * and the server's verdict on adulthood.
     */
    private void done(boolean adult) {
        listener.onMessage(activity.getString(R.string.netease_mpay__realname_done));
        dialog.dismiss();
        listener.onComplete(true, adult);
    }

    /** The identity an outside sign-in bound: it fills the form, for the user to submit. */
    public void setBindInfo(BindInfoResp bindInfo) {
        ((EditText) dialog.findViewById(R.id.netease_mpay__realname_name)).setText(bindInfo.name);
        ((EditText) dialog.findViewById(R.id.netease_mpay__realname_id)).setText(bindInfo.idCard);
    }

    /**
     * closeable drives both the back key and the close button; certificate switches the ID hint
     * and the submit route.
     */
    public static class Config {
        final boolean closeable;
        final boolean certificate;
        final String tips;
        final String nickname;
        final List<String> accountItems;
        final String mobile;
        final boolean faceVerifyEnabled;
        final boolean alipayVerifyEnabled;

        public Config(boolean closeable, boolean certificate, String tips, String nickname, List<String> accountItems,
                      String mobile, boolean faceVerifyEnabled, boolean alipayVerifyEnabled) {
            this.closeable = closeable;
            this.certificate = certificate;
            this.tips = tips;
            this.nickname = nickname;
            this.accountItems = accountItems;
            this.mobile = mobile;
            this.faceVerifyEnabled = faceVerifyEnabled;
            this.alipayVerifyEnabled = alipayVerifyEnabled;
        }
    }

    public interface Listener {
        void onSubmitRealname(String idCardNum, String name, String verification, VerifyRealnameTask.Callback cb);

        void onSubmitCertificate(String certificateName, String certificateId, String mobileNumber,
                                 String verification, String validTime, VerifyCertificateTask.Callback cb);

        void onOpenRealnameLink();

        void onError(RequestCallback.LoginError error, String errorMessage);

        void onOpenUrl(String url);

        void onMessage(String message);

        /**
         * The help button always passes false, false.
         */
        void onShowHelp(boolean certificationChecked, boolean adult);

        void onAlipayVerify();

        void onFaceDetect(GLFaceDetectData faceDetectData, FaceVerifyCallback run);

        void onClose();

        void onCancel();

        void onComplete(boolean certificationChecked, boolean adult);
    }
}
