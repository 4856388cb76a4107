/*
 * Lets the user pick one of exactly two channel accounts to migrate into, after agreeing to a
 * privacy rule. bindView loads the rule title and URL from the stored game config, binds both
 * account rows and preselects the first. It then builds the rule checkbox and keeps the confirm
 * button disabled for a three-second countdown. Confirming goes through checkRuleThen, which runs
 * the action, shows a message or opens an agreement dialog, depending on the checkbox and a server
 * flag. A confirm dialog then passes the selected account to onAccountChosen. selectedIndex,
 * ruleCheckBox and the timer are shared across these steps, and refresh simply binds everything
 * again.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;

public class CloudMigratePage<InitData extends CloudMigratePage.MigrateData, ViewInterface extends CloudMigratePage.CloudMigrateView> extends BaseLoginPage<InitData, ViewInterface> {

    /**
     * Read from LoginConfig key 2 in bindView. When false, an unchecked rule only shows a message
     * instead of offering the agreement dialog.
     */
    private boolean migrateAllowed;
    /**
     * Always 0 or 1, written only by selectAccount. It indexes initData.accounts when the confirm
     * dialog is accepted.
     */
    private int selectedIndex;
    private View ruleView;
    private CheckBoxToggle ruleCheckBox;
    /**
     * Both come from GameConfig; bindView stops before binding the rest of the page if either is
     * empty.
     */
    private String ruleTitle;
    private String ruleUrl;

    /**
     * The two slots match initData.accounts, which bindViews requires to have length 2.
     */
    private final AccountViewHolder[] accountItems = new AccountViewHolder[2];
    private Button confirmButton;
    /**
     * At most one live timer: startCountdown cancels the previous one before making a new one.
     */
    private CountDownTimer countDownTimer;

    public CloudMigratePage(Activity activity, InitData migrateData, ViewInterface viewInterface) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_douyin_cloud_migrate), migrateData, viewInterface);
    }

    /**
     * An out-of-range index is ignored and the selection is unchanged. Otherwise the chosen row's
     * box is checked and the other unchecked. Needs both holders, which bindView creates first.
     */
    private void selectAccount(int index) {
        if (index >=0 && index < 2 ) {
            selectedIndex = index;
            for (int i = 0; i < 2; ++i) {
                accountItems[i].setSelected(index == i);
            }
        }
    }

    /**
     * Builds "agreed" prefix + title, with only the title range tinted and clickable. For example,
     * a 5-char prefix and 4-char title give a span of 5..9. A click records the URL, then asks the
     * view to open it. The page and the agreement dialog both use this, so they show the same
     * text.
     */
    private void showPrivacyText(TextView privacyRule) {
        final int highlightColor = ActivityUtils.getColor(activity, R.color.netease_mpay__font_h13, true);
        List<RichText.SpanItem> richText = new ArrayList<>();
        StringBuilder content = new StringBuilder(PluginHolder.getString(activity, R.string.netease_mpay__privacy_agreed));

        // start is taken before appending so the span covers exactly the title, whatever the
        // prefix length.
        int start = content.length();
        content.append(ruleTitle);
        richText.add(new RichText.ClickableSpanRange(start, content.length(), highlightColor, new com.netease.mpay.widget.SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                UrlRecorder.record(ruleUrl);
                viewInterface.openPrivacy(ruleUrl);
            }
        }));

        RichText.apply(privacyRule, content.toString(), richText);
    }

    private void startCountdown() {
        // Nothing to count on before bindView has found the button.
        if (confirmButton == null) {
            return;
        }
        // Cancelling first keeps a rebind through refresh from leaving two timers writing the same
        // button text.
        cancelCountdown();
        countDownTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onFinish() {
                confirmButton.setText(PluginHolder.getString(activity, R.string.netease_mpay__ok));
                confirmButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining time; for example, 2400 ms left shows "(2s)"
                // after the OK text.
                final long left = millisUntilFinished / 1000;
                confirmButton.setText(PluginHolder.getString(activity, R.string.netease_mpay__ok) + String.format("(%ss)", left));
            }
        };
        countDownTimer.start();
    }

    /**
     * Does nothing if no timer was made. A cancelled CountDownTimer does not call onFinish, so a
     * pause mid-count leaves the button disabled until bindView runs again.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Wraps a row that already exists in the layout. It is used directly, not through an adapter,
     * and only for its itemView.
     */
    private static class AccountViewHolder  extends RecyclerView.ViewHolder{

        private ImageView avatar;
        private TextView username;
        private CheckBox selectedBox;

        public AccountViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.netease_mpay__login_user_avatar);
            username = itemView.findViewById(R.id.netease_mpay__login_username);
            selectedBox = itemView.findViewById(R.id.netease_mpay__cb_is_selected);
        }

        /**
         * Sets the account's icon resource and nickname, and makes the whole row clickable.
         */
        public void bind(int index, final ServerException.ChannelMigrateInfo.LoginChannel account, View.OnClickListener clickListener) {
            avatar.setImageResource(account.getIconRes());
            username.setText(account.nickname);
            itemView.setOnClickListener(clickListener);
        }

        public void setSelected(boolean selected) {
            selectedBox.setChecked(selected);
        }
    }

    /**
     * Each listener captures its own final index, so tapping row i selects i. Needs accounts of
     * length 2 and both holders created.
     */
    private void bindAccountItems() {
        for (int i = 0; i < 2; ++i) {
            final int index = i;
            accountItems[i].bind(i, initData.accounts[i], new com.netease.mpay.widget.SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    selectAccount(index);
                }
            });
        }
    }

    /**
     * Tapping the rule area or its text toggles the checkbox, while the title span inside the text
     * opens the URL. The toggle starts unchecked with an empty listener.
     */
    private void setupRuleBox() {
        ruleView = rootView.findViewById(R.id.netease_mpay__rule_checkbox_content);

        View.OnClickListener clickRule = new com.netease.mpay.widget.SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ruleCheckBox.setChecked(!ruleCheckBox.isChecked());
            }
        };
        ruleView.setOnClickListener(clickRule);
        TextView privacyRule = (TextView) ruleView.findViewById(R.id.netease_mpay__privacy_rule);
        privacyRule.setOnClickListener(clickRule);
        // Without this, tapping the clickable span would leave a coloured highlight behind the
        // text.
        privacyRule.setHighlightColor(Color.TRANSPARENT);
        showPrivacyText(privacyRule);

        View ruleSelected = ruleView.findViewById(R.id.netease_mpay__rule_selected);
        View ruleUnselected = ruleView.findViewById(R.id.netease_mpay__rule_unselected);
        // ruleCheckBox is assigned after clickRule is made. That works because clickRule only
        // reads it on a later tap. Each bind makes a new unchecked toggle, so refresh clears any
        // earlier agreement.
        ruleCheckBox = new CheckBoxToggle(ruleSelected, ruleUnselected, false).setListener(new CheckBoxToggle.CheckBoxToggleListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

            }
        });
    }

    @Override
    void bindView() {

        if (initData == null) {
            return;
        }
        // The length check also guarantees indexes 0 and 1 for bindAccountItems, selectAccount and
        // selectedIndex.
        if (initData.accounts.length != 2) {
            // 必须有两个账号要选
            return;
        }

        GameConfig cfg = new GameConfigStore(activity).load();

        ruleTitle = cfg.getPrivacyTitle();
        ruleUrl = cfg.getPrivacyUrl();
        // On this return confirmButton and ruleCheckBox are never set, and no countdown starts.
        if (TextUtils.isEmpty(ruleTitle) || TextUtils.isEmpty(ruleUrl)) {
            return;
        }

        migrateAllowed = LoginConfig.ServerConfigKeys.isEnabled(2);

        TextView tip = (TextView) rootView.findViewById(R.id.netease_mpay__login_tip);
        ActivityUtils.setText(activity, tip, PluginHolder.getString(activity, R.string.netease_mpay__douyin_cloud_migrate_tip));
        accountItems[0] = new AccountViewHolder(rootView.findViewById(R.id.netease_mpay__migrate1));
        accountItems[1] = new AccountViewHolder(rootView.findViewById(R.id.netease_mpay__migrate2));

        bindAccountItems();
        // The first account is preselected, so confirming has a valid selectedIndex even if the
        // user taps no row.
        selectAccount(0);
        setupRuleBox();

        confirmButton = (Button) rootView.findViewById(R.id.netease_mpay__login_confirm);
        confirmButton.setOnClickListener(new com.netease.mpay.widget.SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                checkRuleThen(new Runnable() {
                    @Override
                    public void run() {
                        // accounts[selectedIndex] is read when OK is pressed, not when the dialog
                        // opens. Cancel only closes the dialog.
                        new ConfirmDialog(activity).show(
                                PluginHolder.getString(activity, R.string.netease_mpay__douyin_migrate_login_warn),
                                PluginHolder.getString(activity, R.string.netease_mpay__ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        viewInterface.onAccountChosen(initData.accounts[selectedIndex]);
                                    }
                                },
                                PluginHolder.getString(activity, R.string.netease_mpay__cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, false);
                    }
                });
            }
        }.build());

        // Stays disabled until the countdown's onFinish, about three seconds later.
        confirmButton.setEnabled(false);
        startCountdown();

        // Goes to onOtherLogin, the same route as a back press.
        rootView.findViewById(R.id.netease_mpay__login_with_other).setOnClickListener(new com.netease.mpay.widget.SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewInterface.onOtherLogin();
            }
        }.build());

        View scrollContent = rootView.findViewById(R.id.netease_mpay__sv_content);
        // Each bind, including refresh, scrolls the content back to the top.
        scrollContent.scrollTo(0, 0);
    }

    /**
     * Checked: run at once. Unchecked with migrateAllowed false: show a message and drop the
     * action. Unchecked with it true: open the agreement dialog, where agreeing checks the box and
     * then runs the action, and cancelling drops it. Needs ruleCheckBox from bindView.
     */
    public void checkRuleThen(Runnable action) {
        if (ruleCheckBox.isChecked()) {
            action.run();
        } else if (!migrateAllowed) {
            viewInterface.showMessage(PluginHolder.getString(activity, R.string.netease_mpay__agree_rule_to_login));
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
                public void onBindRuleText(TextView privacyRule) {
                    showPrivacyText(privacyRule);
                }
            }).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so it does not keep updating the button while the page is paused.
        cancelCountdown();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void refresh() {
        // Rebinding makes new holders, selects the first account again, unchecks the rule and
        // restarts the countdown.
        bindView();
    }

    @Override
    public boolean handleBackPressed() {
        // Back press is consumed and treated like the "other login" link.
        viewInterface.onOtherLogin();
        return true;
    }

    /**
     * bindView does nothing unless accounts has exactly two entries.
     */
    public static class MigrateData {
        ServerException.ChannelMigrateInfo.LoginChannel[] accounts;

        public MigrateData(ServerException.ChannelMigrateInfo.LoginChannel[] accounts) {
            this.accounts = accounts;
        }
    }

    public interface CloudMigrateView extends PageView {
        void onAccountChosen(ServerException.ChannelMigrateInfo.LoginChannel chosenAccount);

        void onOtherLogin();

        void openPrivacy(String ruleUrl);
    }
}
