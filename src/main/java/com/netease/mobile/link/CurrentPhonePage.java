/*
 * Shows the mobile number already linked to the session and lets the user cancel, confirm or
 * toggle related login. The layout and the tracking name follow the same three-way choice on
 * MobileLinkSession: a role upgrade first, and otherwise whether related login is supported.
 * initViews binds click listeners that each take this page and fills in the formatted phone. It
 * shows the related-login switch only when the handler's user config allows both related login and
 * status updates.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.mobile.link.relatelogin.UserConfig;

public final class CurrentPhonePage extends BaseFragment {
    @Override
    public final int getLayoutId() {
        if (MobileLinkSession.getInstance().isRoleUpgrade()) {
            return R.layout.mobile_link__current_phone;
        } else {
            return MobileLinkSession.getInstance().relatedLoginSupported ? R.layout.mobile_link__current_phone_update_related_login : R.layout.mobile_link__current_phone_update;
        }
    }

    @Override
    public final String getTrackName() {
        if (MobileLinkSession.getInstance().isRoleUpgrade()) {
            return "bm_status_fixed";
        } else {
            return MobileLinkSession.getInstance().relatedLoginSupported ? "user_center_bm" : "bm_status";
        }
    }

    @Override
    public final void initViews(View view) {
        Button cancelButton = view.findViewById(R.id.btn_mobile_link__cancel);
        Button confirmButton = view.findViewById(R.id.btn_mobile_link__confirm);
        // The null checks let the same code run against whichever of the three layouts getLayoutId
        // chose.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CurrentPhoneCancelClickListener(this).enableInnerClick());
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new StatusClickListener(this).enableInnerClick());
        }

        TextView currentPhone = view.findViewById(R.id.tv_mobile_link__current_phone);
        if (currentPhone != null) {
            currentPhone.setText(PhoneUtils.format(MobileLinkSession.getInstance().getLinkMobile()));
        }

        View layoutRelatedLogin = view.findViewById(R.id.ll_mobile_link__related_login);
        MobileLinkSession mMISession = MobileLinkSession.getInstance();
        boolean showRelatedLogin;
        // Without related-login support the handler's config is never read, and the related-login
        // row is hidden.
        if(!mMISession.relatedLoginSupported){
            showRelatedLogin = false;
        }else{
            UserConfig mUserConfig = mMISession.relatedLoginHandler.getUserConfig();
            showRelatedLogin = mUserConfig.mMobileRelatedLogin && mUserConfig.mAllowUpdateRlStatus;
        }
        if (showRelatedLogin) {
            relatedLoginSwitch = ((ToggleButton) view.findViewById(R.id.tb_mobile_link__related_login_switch));
            
            // The switch starts from the config's current related-login state, and its click area
            // is enlarged before the listener is attached.
            if(relatedLoginSwitch!=null){
                relatedLoginSwitch.setChecked(MobileLinkSession.getInstance().relatedLoginHandler.getUserConfig().mRelatedLoginEnabled);
                TouchAreaUtils.enlargeTouchArea(relatedLoginSwitch).setOnClickListener(new SwitchClickListener(this).enableInnerClick());
            }
        }else{
            // INVISIBLE, unlike GONE, keeps the row's space in the layout.
            if (layoutRelatedLogin != null)
                layoutRelatedLogin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stays null unless initViews showed the related-login row and found the switch in it.
     */
    public ToggleButton relatedLoginSwitch;
}
