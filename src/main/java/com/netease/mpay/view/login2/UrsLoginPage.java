/*
 * Builds a username and password form that serves as either a login or an account-bind screen.
 * bindView picks an autocomplete or plain account input from the layout's view type. It wires the
 * password field's action and the login button to the same login call. It then adds one of two
 * footers according to the mode. UrsLoginData carries the mode, the name used in the hint, and an
 * optional prefilled account, message and footer flag, all set before bindView runs.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.core.SdkContext;
import com.netease.mpay.storage.dao.GameConfigStore;
import com.netease.mpay.widget.ActivityUtils;

public class UrsLoginPage extends BaseLoginPage<UrsLoginPage.UrsLoginData, UrsLoginPage.UrsLoginView> {
    private com.netease.mpay.view.widget.AccountInput accountBox;
    private com.netease.mpay.view.widget.PasswordInput passwordBox;
    private Button loginButton;

    public UrsLoginPage(Activity activity, UrsLoginData data, UrsLoginView viewInterface) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_urs), data, viewInterface);
    }

    @Override
    void bindView() {
        View accountBoxView = rootView.findViewById(R.id.netease_mpay__urs_email_box);
        // The layout decides which input is used: an AutoCompleteTextView gets suggestions.
        // Picking a suggestion or using the field's action moves focus to the password.
        if (accountBoxView.findViewById(R.id.netease_mpay__urs_email) instanceof AutoCompleteTextView) {
            accountBox = new com.netease.mpay.view.widget.AutoCompleteAccountInput(activity, accountBoxView, new com.netease.mpay.view.widget.AutoCompleteAccountInput.SelectListener() {
                @Override
                public void onSelected() {
                    // passwordBox is created after accountBox, so it may still be null here.
                    if (null != passwordBox) {
                        passwordBox.focus();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != passwordBox) {
                        passwordBox.focus();
                    }
                }
            }, new GameConfigStore(activity).load().inputStyle);
        } else {
            accountBox = new com.netease.mpay.view.widget.PlainAccountInput(accountBoxView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != passwordBox) {
                        passwordBox.focus();
                    }
                }
            }, new GameConfigStore(activity).load().inputStyle);
        }
        // The password field's action logs in exactly like the button. After onFinished only the
        // password is cleared and the account is kept.
        passwordBox = new com.netease.mpay.view.widget.PasswordInput(rootView.findViewById(R.id.netease_mpay__urs_password_box), new ActivityUtils.ViewAction() {
            @Override
            protected void onAction(View v) {
                viewInterface.login(accountBox.getText(), passwordBox.getText(), new LoginCallback() {
                            @Override
                            public void onFinished() {
                                passwordBox.clear();
                            }
                        });
            }
        }, new GameConfigStore(activity).load().inputStyle);
        accountBox.setHint(initData.buildHint(activity));
        passwordBox.setHint(PluginHolder.getString(activity, R.string.netease_mpay__login_input_login_password));

        loginButton = (Button) rootView.findViewById(R.id.netease_mpay__login);
        // buttonText can override isLoginMode: bind mode from SdkContext always gives the bind
        // label.
        loginButton.setText(initData.buttonText(activity));
        loginButton.setOnClickListener(new LoginClick().build());

        View.OnClickListener registerListener;
        View forgetPasswordView;
        View.OnClickListener forgetPasswordListener;
        // Login mode adds its footer only when footerHidden is false. Bind mode always adds the
        // bind footer and ignores footerHidden.
        if (initData.isLoginMode) {
            if (!initData.footerHidden) {
                View footer = ActivityUtils.inflate(activity, rootView.findViewById(R.id.netease_mpay__login_urs_login_footer));
                registerListener = new com.netease.mpay.widget.SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        viewInterface.onRegister();
                    }
                }.build();
                footer.findViewById(R.id.netease_mpay__register).setOnClickListener(registerListener);
                forgetPasswordView = footer.findViewById(R.id.netease_mpay__login_forget_password);
                forgetPasswordListener = new com.netease.mpay.widget.SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        viewInterface.onForgetPassword();
                    }
                }.build();
                forgetPasswordView.setOnClickListener(forgetPasswordListener);
            }
        } else {
            View footer = ActivityUtils.inflate(activity, rootView.findViewById(R.id.netease_mpay__login_urs_bind_footer));
            registerListener = new com.netease.mpay.widget.SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    viewInterface.onRegister();
                }
            }.build();
            footer.findViewById(R.id.netease_mpay__bind_register).setOnClickListener(registerListener);
            forgetPasswordView = footer.findViewById(R.id.netease_mpay__bind_forget);
            forgetPasswordListener = new com.netease.mpay.widget.SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    viewInterface.onForgetPassword();
                }
            }.build();
            forgetPasswordView.setOnClickListener(forgetPasswordListener);
        }
        // A prefilled account replaces the hint's place in the field; null or empty leaves the
        // field as it is.
        if (!TextUtils.isEmpty(initData.account)) {
            accountBox.setText(initData.account);
        }
        // The message is shown each time bindView runs, including any rebind.
        if (!TextUtils.isEmpty(initData.message)) {
            viewInterface.showMessage(initData.message);
        }
    }

    /**
     * No checks here: the typed account and password go to the view as they are, even when empty.
     */
    private class LoginClick extends com.netease.mpay.widget.SafeClickListener {
        @Override
        protected void onSafeClick(View v) {
            viewInterface.login(accountBox.getText(), passwordBox.getText(), new LoginCallback() {
                @Override
                public void onFinished() {
                    passwordBox.clear();
                }
            });
        }
    }

    /**
     * account, message and footerHidden are optional and only take effect if set before bindView
     * reads them.
     */
    public static class UrsLoginData {
        private boolean isLoginMode;
        private String accountName;

        private String account;
        private String message;
        private boolean footerHidden;


        public UrsLoginData(boolean isLoginMode, String accountName) {
            this.isLoginMode = isLoginMode;
            this.accountName = accountName;
        }

        /**
         * accountName is the format argument; login mode uses the generic input hint, and bind
         * mode the bind template.
         */
        String buildHint(Context context) {
            return PluginHolder.getString(context, isLoginMode ? R.string.netease_mpay__account_input_hint : R.string.netease_mpay__urs_login_bind_template, accountName);
        }

        /**
         * Example: isLoginMode true while SdkContext is in bind mode still returns the bind label;
         * without bind mode it returns the login label.
         */
        String buttonText(Context context) {
            if (SdkContext.getInstance().isBindMode()) {
                return PluginHolder.getString(context, R.string.netease_mpay__urs_login_bind);
            }
            return PluginHolder.getString(context, isLoginMode ? R.string.netease_mpay__login : R.string.netease_mpay__urs_login_bind);
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setFooterHidden(boolean b) {
            this.footerHidden = b;
        }
    }

    /**
     * Called by the view when a login attempt ends, so the page can clear the password.
     */
    public interface LoginCallback {
        public void onFinished();
    }

    public interface UrsLoginView extends PageView {
        public void login(String email, String password, LoginCallback callback);

        public void onRegister();

        public void onForgetPassword();
    }
}
