/*
 * Shows the migrate-login page: a tip naming the first migration channel, a privacy-agreement
 * checkbox row, a login button and an optional other-login entry. bindView reads the privacy title
 * and URL from the stored game config, and it wires nothing if either one is empty. A login click
 * goes through checkRuleThenRun. That method runs the action at once when the box is checked;
 * otherwise it shows a message or opens PrivacyAgreementDialog, depending on a server config flag.
 * The action then asks for confirmation before calling onLogin, and buildRuleText supplies the
 * link text for both the page row and the dialog.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.PrivacyAgreementDialog;
import com.netease.mpay.server.LoginConfig;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.stat.UrlRecorder;
import com.netease.mpay.storage.dao.GameConfigStore;
import com.netease.mpay.storage.model.GameConfig;
import com.netease.mpay.view.widget.CheckBoxToggle;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.dialog.ConfirmDialog;
import com.netease.mpay.widget.RichText;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

public class DouyinMigrateLogin<InitData extends DouyinMigrateLogin.RuleData, ViewInterface extends DouyinMigrateLogin.DouyinMigrateView> extends BaseLoginPage<InitData, ViewInterface> {
    /**
     * Privacy link label and URL, reloaded from GameConfigStore on each bindView; both must be
     * non-empty for the page to be wired.
     */
    private String privacyLabel;
    private String privacyUrl;
    /**
     * Read from server config key 2 on each bind; when true, an unchecked box leads to
     * PrivacyAgreementDialog instead of a plain message.
     */
    private boolean ruleAgreed;

    private CheckBoxToggle ruleCheckBox;
    private View ruleContent;

    public DouyinMigrateLogin(Activity containerFrame, InitData rules, ViewInterface viewInterface) {
        super(containerFrame, containerFrame.findViewById(R.id.netease_mpay__login_douyin_migrate_login), rules, viewInterface);
    }

    @Override
    void bindView() {
        // Without RuleData there is no channel to name in the tip, so the page is left unbound.
        if (initData == null) {
            return;
        }

        GameConfig privacyInfo = new GameConfigStore(activity).load();
        privacyLabel = privacyInfo.getPrivacyTitle();
        privacyUrl = privacyInfo.getPrivacyUrl();

        // Returning here also skips initRuleCheckBox and the button listeners, so the login and
        // other-login views get no click handling from this page.
        if (TextUtils.isEmpty(privacyLabel) || TextUtils.isEmpty(privacyUrl)) {
            return;
        }
        ruleAgreed = LoginConfig.ServerConfigKeys.isEnabled(2);

        ((TextView) rootView.findViewById(R.id.netease_mpay__login_tip)).setText(PluginHolder.getString(activity, R.string.netease_mpay__douyin_migrate_login_tip2, getRuleName()));

        // Must run before the login listener can fire, because checkRuleThenRun reads
        // ruleCheckBox.
        initRuleCheckBox();
        Button loginButton = (Button) rootView.findViewById(R.id.netease_mpay__login);
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                checkRuleThenRun(new Runnable() {
                    @Override
                    public void run() {
                        // The confirmation is shown only after the rule check passes; its cancel
                        // listener is empty, so dismissing it leaves the page as it was.
                        new ConfirmDialog(activity).show(PluginHolder.getString(activity, R.string.netease_mpay__douyin_migrate_login_warn),
                                PluginHolder.getString(activity, R.string.netease_mpay__ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        viewInterface.onLogin();
                                    }
                                },
                                PluginHolder.getString(activity, R.string.netease_mpay__cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                false
                        );
                    }
                });
            }
        }.build());
        // The other-login view is optional in the layout; when present it is made visible and goes
        // straight to onOtherLogin, with no rule check.
        final View loginWithOtherButton = rootView.findViewById(R.id.netease_mpay__login_with_other);
        if (loginWithOtherButton != null) {
            loginWithOtherButton.setVisibility(View.VISIBLE);
            loginWithOtherButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    viewInterface.onOtherLogin();
                }
            });
        }
    }

    /**
     * Returns the nickname of the first migration channel for the tip text, or an empty string
     * when the array has no entries.
     */
    private String getRuleName() {
        if (initData.rules.length == 0) {
            return "";
        }
        return initData.rules[0].nickname;
    }

    /**
     * Builds the agree text as the agreed-prefix string followed by privacyLabel, with a clickable
     * colored span over the label only. Example: a 6-character prefix and a 4-character label give
     * a span from 6 to 10. The same builder fills both the page's row and the dialog's rule text.
     */
    private void buildRuleText(TextView ruleText) {
        int linkColor = ActivityUtils.getColor(activity, R.color.netease_mpay__font_h13, true);
        ArrayList<RichText.SpanItem> agreedRuleSpans = new ArrayList<>();
        StringBuilder agreeRuleBuilder = new StringBuilder(PluginHolder.getString(activity, R.string.netease_mpay__privacy_agreed));
        int secretPosStart = agreeRuleBuilder.length();
        agreeRuleBuilder.append(privacyLabel);
        agreedRuleSpans.add(new RichText.ClickableSpanRange(secretPosStart, agreeRuleBuilder.length(), linkColor, new SafeClickListener() {
            @Override
            public void onSafeClick(View widget) {
                // The URL is recorded before the view interface is asked to open it.
                UrlRecorder.record(privacyUrl);
                viewInterface.onPrivacyClick(privacyUrl);
            }
        }));
        RichText.apply(ruleText, agreeRuleBuilder.toString(), agreedRuleSpans);
    }

    /**
     * When the box is unchecked and ruleAgreed is false, the must-agree message is shown and the
     * action is dropped. When ruleAgreed is true, the agreement dialog opens instead: agreeing
     * checks the box and then runs the action, and cancelling drops it.
     */
    private void checkRuleThenRun(final Runnable action) {
        if (ruleCheckBox.isChecked()) {
            action.run();
        } else {
            if (!ruleAgreed) {
                viewInterface.showMessage(PluginHolder.getString(activity, R.string.netease_mpay__agree_rule_to_login));
                return;
            } else {
                new PrivacyAgreementDialog(activity, false, false, new PrivacyAgreementDialog.AgreementCallback() {
                    @Override
                    public void onAgree() {
                        ruleCheckBox.setChecked(true);
                        action.run();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onBindRuleText(TextView ruleTextView) {
                        buildRuleText(ruleTextView);
                    }
                }).show();
            }
        }
    }

    /**
     * Wires the agreement row so that tapping either the row or its text flips the checkbox
     * through the same listener.
     */
    private void initRuleCheckBox() {
        ruleContent = rootView.findViewById(R.id.netease_mpay__rule_checkbox_content);
        SafeClickListener toggleListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                boolean rule;
                rule = !ruleCheckBox.isChecked();
                ruleCheckBox.setChecked(rule);
            }
        };
        ruleContent.setOnClickListener(toggleListener);
        TextView ruleText = (TextView) rootView.findViewById(R.id.netease_mpay__agree_rule);

        ruleText.setOnClickListener(toggleListener);
        // A transparent highlight keeps a tap on the privacy span from painting a highlight box
        // over the text.
        ruleText.setHighlightColor(Color.TRANSPARENT);
        buildRuleText(ruleText);
        // Created last; the toggle listener above only reads ruleCheckBox on a click, which comes
        // after this assignment has run.
        ruleCheckBox = new CheckBoxToggle(rootView.findViewById(R.id.netease_mpay__rule_selected), rootView.findViewById(R.id.netease_mpay__rule_unselected), false)
                .setListener(new CheckBoxToggle.CheckBoxToggleListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        ruleCheckBox.setChecked(isChecked);
                    }
                });
    }

    @Override
    protected void refresh() {
        // Re-running bindView reloads the privacy config and the flag, then sets the listeners
        // again.
        bindView();
    }

    @Override
    protected boolean isCancelable() {
        // Returns false so BaseLoginPage treats this page as not cancelable.
        return false;
    }

    /**
     * Wraps the migration channel array; this page reads only rules[0].nickname.
     */
    public static class RuleData {
        ServerException.ChannelMigrateInfo.LoginChannel[] rules;

        public RuleData(ServerException.ChannelMigrateInfo.LoginChannel[] channels) {
            this.rules = channels;
        }
    }

    /**
     * Callbacks the host supplies: an other-login tap, a privacy-link tap with its URL, and a
     * confirmed login.
     */
    public interface DouyinMigrateView extends PageView {
        void onOtherLogin();

        void onPrivacyClick(String url);

        void onLogin();
    }
}
