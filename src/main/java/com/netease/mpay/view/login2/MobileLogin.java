/*
 * Binds the mobile-number login page: a MobileEditor prefilled with initData.mobile that offers
 * initData.channels as accounts, plus a submit button. Both the editor's own submit and the button
 * send the number to onSubmitMobile. bindView hides the other-channel area and shows accountHint
 * as a message when it is non-empty. OtherChannelLogin calls it first and then turns that area
 * back on. Pause and resume are passed on to the editor.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.data.model.AccountItem;
import com.netease.mpay.view.widget.MobileEditor;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

public class MobileLogin<InitData extends LoginPageData, ViewInterface extends MobileLogin.MobileLoginView>
        extends BaseLoginPage<InitData, ViewInterface> {

    /**
     * Null until bindView runs, which is why the lifecycle overrides check it.
     */
    protected MobileEditor mobileEditor;

    public interface MobileLoginView extends PageView {
        void onSubmitMobile(String mobile);
    }


    public MobileLogin(Activity containerFrame, InitData channels, ViewInterface viewInterface) {
        super(containerFrame, containerFrame.findViewById(R.id.netease_mpay__login_with_none_user), channels, viewInterface);
    }

    @Override
    void bindView() {
        // The last argument is false here, while MobileLoginWithSwitch passes the view's
        // isMobileInputVisible(). setContentVisible toggles the whole root view, so the editor can
        // hide the entire page.
        mobileEditor = new MobileEditor(
                activity,
                rootView.findViewById(R.id.netease_mpay__editor_mobile),
                initData.mobile,
                false
        ) {
            @Override
            public ArrayList<AccountItem> getAccounts() {
                return initData.channels;
            }

            @Override
            public void onSubmit(String mobile) {
                viewInterface.onSubmitMobile(mobile);
            }

            @Override
            public void setContentVisible(boolean isVisible) {
                rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCleared() {
            }

            @Override
            public String getHint() {
                return PluginHolder.getString(activity, R.string.netease_mpay__login_input_mobile);
            }
        };

        // Reads the editor's current number at click time, not at bind time.
        View submitView = rootView.findViewById(R.id.netease_mpay__login_login);
        submitView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                viewInterface.onSubmitMobile(mobileEditor.getMobile());
            }
        }.build());
        // 不显示其他登录渠道
        toggleOtherChannels(false);
        if(!TextUtils.isEmpty(initData.accountHint)) {
            viewInterface.showMessage(initData.accountHint);
        }
    }

    /**
     * Showing the channel area sets both spacers to GONE; hiding it makes them INVISIBLE, so they
     * keep their space, and sets the channel area to GONE.
     */
    protected void toggleOtherChannels(boolean show) {
        View view;
        int visiblity;
        if (show) {
            rootView.findViewById(R.id.netease_mpay__space_01).setVisibility(View.GONE);
            rootView.findViewById(R.id.netease_mpay__space_02).setVisibility(View.GONE);
            view = rootView.findViewById(R.id.netease_mpay__other_login_channel);
            visiblity = View.VISIBLE;
        } else {
            rootView.findViewById(R.id.netease_mpay__space_01).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.netease_mpay__space_02).setVisibility(View.INVISIBLE);
            view = rootView.findViewById(R.id.netease_mpay__other_login_channel);
            visiblity = View.GONE;
        }
        view.setVisibility(visiblity);
    }

    @Override
    public void onPause() {
        // The editor is paused before the base page; the null check covers a pause that comes
        // before bindView.
        if (mobileEditor != null) {
            mobileEditor.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the editor first, then the base page, with the same null guard.
        if (mobileEditor != null) {
            mobileEditor.onResume();
        }
        super.onResume();
    }

}
