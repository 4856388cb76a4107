/*
 * Shows a one-button login screen for a cloud channel: a tip naming the game, the game's icon, a
 * login button and an optional link to log in another way. bindView fills the layout found in the
 * activity from CloudLoginData. Both clicks go to the CloudLoginView callbacks and are not handled
 * here.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.data.model.AccountList;
import com.netease.mpay.widget.GameIconUtils;
import com.netease.mpay.widget.NameUtils;

public class CloudLoginPage<InitData extends CloudLoginPage.CloudLoginData, ViewInterface extends CloudLoginPage.CloudLoginView> extends BaseLoginPage<InitData, ViewInterface> {
    public CloudLoginPage(Activity activity, InitData data, ViewInterface viewInterface) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_douyin_cloud_login), data, viewInterface);
    }

    @Override
    void bindView() {
        // Without channel info the page stays as laid out, with no tip text, icon or click
        // listeners, so neither button reacts.
        if (initData.gameInfo == null) {
            return;
        }

        TextView tip = (TextView) rootView.findViewById(R.id.netease_mpay__login_tip);
        String nickname = NameUtils.getGameName(activity);
        // The game name found for the activity is put into the tip string's format argument.
        tip.setText(PluginHolder.getString(activity, R.string.netease_mpay__douyin_cloud_login_tip, nickname));

        // When the "other" link is hidden, the tip gets extra top margin from the space_10
        // dimension. The margin is added to its current value, not set to a fixed one.
        if (!initData.showOther) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tip.getLayoutParams();
            params.topMargin += activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_10);
            tip.setLayoutParams(params);
        }

        ImageView gameIcon = (ImageView) rootView.findViewById(R.id.netease_mpay__game_icon);
        Drawable icon = GameIconUtils.getIcon(activity);
        // If no icon is found, the image already in the layout is kept.
        if (icon != null) {
            gameIcon.setImageDrawable(icon);
        }

        Button loginBtn = (Button) rootView.findViewById(R.id.netease_mpay__login);
        loginBtn.setOnClickListener(new com.netease.mpay.widget.SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewInterface.onLogin();
            }
        }.build());

        View logWithOther = rootView.findViewById(R.id.netease_mpay__login_with_other);
        // showOther decides both whether the link is shown and whether it gets a listener. GONE
        // also takes the link out of the layout's spacing.
        if (initData.showOther) {
            logWithOther.setVisibility(View.VISIBLE);
            logWithOther.setOnClickListener(new com.netease.mpay.widget.SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    viewInterface.onLoginWithOther();
                }
            });
        } else {
            logWithOther.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the values bindView reads; gameInfo must be non-null for anything to be bound.
     */
    public static class CloudLoginData {
        AccountList account;
        com.netease.mpay.server.response.ChannelInfo gameInfo;
        boolean showOther;

        public CloudLoginData(AccountList account, com.netease.mpay.server.response.ChannelInfo gameInfo, boolean showOther) {
            this.account = account;
            this.gameInfo = gameInfo;
            this.showOther = showOther;
        }
    }

    /**
     * The two actions the page hands back: log in with this channel, or go to another login
     * method.
     */
    public interface CloudLoginView extends PageView {
        void onLogin();

        void onLoginWithOther();
    }
}
