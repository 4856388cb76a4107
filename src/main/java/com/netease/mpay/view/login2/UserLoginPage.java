/*
 * Lists the device's saved accounts as rows inside the user-login part of the layout and turns
 * taps on them into UserLoginView calls. The views are bound the first time the page resumes:
 * bindView hooks the other-login link, and refresh() builds the rows from initData. setParams only
 * swaps the data, so the rows change on the next refresh(). Removing an account goes through a
 * confirm dialog, then the screen's onAccountRemoved, then a rebuild.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.model.AccountList;

/**
 * The saved accounts of this device, the current one first: a tap logs in with one, the remove
 * button drops one after a question, and the link below leads to the other logins.
 */
public class UserLoginPage extends BaseLoginPage<UserLoginPage.UserLoginParams, UserLoginPage.UserLoginView> {
    public static class UserLoginParams {
        public final AccountInfo current;
        public final AccountList accounts;
        public final boolean showOtherLogin;

        public UserLoginParams(AccountInfo current, AccountList accounts, boolean showOtherLogin) {
            this.current = current;
            this.accounts = accounts;
            this.showOtherLogin = showOtherLogin;
        }
    }

    public interface UserLoginView extends PageView {
        void onBackToDefault();

        void setChannelIcon(ImageView logoView, int type);

        void onAccountSelected(AccountInfo account);

        void showConfirmDialog(String title, String message, DialogInterface.OnClickListener positiveClick,
                               String negativeMessage, DialogInterface.OnClickListener negativeClick, boolean cancelable);

        void onAccountRemoved(AccountInfo account);
    }

    public UserLoginPage(Activity activity, UserLoginParams params, UserLoginView view) {
        // The root is looked up in the activity's current layout, so that layout must already be
        // set. If the view is absent, the root is null and onResume never binds or shows the page.
        super(activity, activity.findViewById(R.id.netease_mpay__login_with_user), params, view);
    }

    /**
     * Does not redraw; call refresh() to show the new accounts.
     */
    public void setParams(UserLoginParams params) {
        this.initData = params;
    }

    @Override
    void bindView() {
        rootView.findViewById(R.id.netease_mpay__login_with_other_user).setOnClickListener(v -> viewInterface.onBackToDefault());
        refresh();
    }

    public void refresh() {
        ViewGroup list = (ViewGroup) rootView.findViewById(R.id.netease_mpay__login_user_list);
        // Old rows are dropped first, so repeated refreshes, such as the one after a removal,
        // never duplicate an account. A null account list leaves the list empty.
        list.removeAllViews();
        if (initData.accounts == null) {
            return;
        }
        for (final AccountInfo account : initData.accounts.accounts) {
            // The list is passed as parent only for the row's layout parameters and the row is not
            // attached; addView below attaches it at full width.
            View row = activity.getLayoutInflater().inflate(R.layout.netease_mpay__login_user_item, list, false);
            viewInterface.setChannelIcon((ImageView) row.findViewById(R.id.netease_mpay__login_user_avatar), account.channelType);
            ((TextView) row.findViewById(R.id.netease_mpay__login_username)).setText(account.username);
            row.setOnClickListener(v -> viewInterface.onAccountSelected(account));
            // The dialog can be cancelled and has no action for the negative choice, so cancelling
            // leaves the account and the rows as they were.
            row.findViewById(R.id.netease_mpay__login_user_remove).setOnClickListener(v -> viewInterface.showConfirmDialog(
                    PluginHolder.getString(activity, R.string.netease_mpay__login_remove_account_tip, account.username),
                    PluginHolder.getString(activity, R.string.netease_mpay__ok),
                    (d, w) -> {
                        // the screen drops it from the list this page shows
                        viewInterface.onAccountRemoved(account);
                        // Rebuilds the rows from initData right after the callback, so the
                        // callback has to have changed that list before it returns.
                        refresh();
                    },
                    PluginHolder.getString(activity, R.string.netease_mpay__cancel), null, true));
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
