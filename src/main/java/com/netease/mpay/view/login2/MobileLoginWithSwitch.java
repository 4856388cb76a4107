/*
 * Variant of the mobile login page whose editor starts visible or hidden according to the view
 * interface's isMobileInputVisible(). Unlike MobileLogin, the editor's visibility callback toggles
 * only the main content view, so the root stays shown. Clearing the editor is reported through
 * onEditorCleared. Submitting from the editor or the button sends the number to onSubmitMobile;
 * the other-channel area is hidden on bind, and a non-empty accountHint is shown as a message.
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

public class MobileLoginWithSwitch<InitData extends LoginPageData, ViewInterface extends MobileLoginWithSwitch.MobileLoginSwitchView>
        extends BaseLoginPage<InitData, ViewInterface> {

    protected MobileEditor mobileEditor;

    /**
     * isMobileInputVisible is read once per bindView, when the editor is built.
     */
    public interface MobileLoginSwitchView extends PageView {
        void onSubmitMobile(String mobile);
        boolean isMobileInputVisible();
        void onEditorCleared();
    }


    public MobileLoginWithSwitch(Activity containerFrame, InitData channels, ViewInterface viewInterface) {
        super(containerFrame, containerFrame.findViewById(R.id.netease_mpay__login_with_none_user), channels, viewInterface);
    }

    @Override
    void bindView() {
        mobileEditor = new MobileEditor(
                activity,
                rootView.findViewById(R.id.netease_mpay__editor_mobile),
                initData.mobile,
                viewInterface.isMobileInputVisible()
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
                // Only main_content is hidden, so other children of the root view stay on screen.
                rootView.findViewById(R.id.netease_mpay__main_content).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCleared() {
                // Passes the clear event to the host, unlike MobileLogin, which ignores it.
                viewInterface.onEditorCleared();
            }

            @Override
            public String getHint() {
                return PluginHolder.getString(activity, R.string.netease_mpay__login_input_mobile);
            }
        };

        // Reads the editor's number when tapped, so edits made after binding are included.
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
     * For show, both spacers go GONE and the channel area VISIBLE; otherwise the spacers become
     * INVISIBLE, keeping their size, and the area goes GONE.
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
        // The null check covers lifecycle calls that come before bindView has built the editor.
        if (mobileEditor != null) {
            mobileEditor.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mobileEditor != null) {
            mobileEditor.onResume();
        }
        super.onResume();
    }

}
