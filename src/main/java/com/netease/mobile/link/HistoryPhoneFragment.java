/*
 * Page that asks the user to re-enter the phone number stored as the history mobile, then submits
 * it in a bind request. initViews builds an OldPhoneInputPanel and shows the history number's
 * country code when it is not the default country. It also wires the cancel and confirm buttons
 * and fills the tip text with the formatted history number. submitPhone rejects an empty entry
 * with an overlay message. Otherwise it shows progress and sends a MobileBindRequest whose reply
 * goes to LoginCallback.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 账号统一 手机登陆时 验证 历史账号页
 */
public final class HistoryPhoneFragment extends BaseFragment
{
    public OldPhoneInputPanel phoneBoxHelper;

    @Override
    public final void initViews(final View root)
    {
        phoneBoxHelper = new OldPhoneInputPanel(this, activity, root.findViewById(R.id.ll_mobile_link__phone_box));

        final String historyPhone = MobileLinkSession.getInstance().getHistoryMobile();

        // The fixed zone label appears only for a non-default country. For the default country the
        // panel keeps the zone views its constructor chose.
        if (!PhoneUtils.isDefaultCountry(historyPhone))
        {
            phoneBoxHelper.showZone(PhoneUtils.parse(historyPhone).countryCode);
        }

        Button cancelView = (Button) root.findViewById(R.id.btn_mobile_link__cancel);
        Button submitView = (Button) root.findViewById(R.id.btn_mobile_link__confirm);

        // The null checks let a layout leave out either button without failing.
        if (null != cancelView)
        {
            cancelView.setOnClickListener(new HistoryInputCancelClickListener(this).enableInnerClick());
        }

        if (null != submitView)
        {
            submitView.setOnClickListener(new ConfirmClickListener(this).enableInnerClick());
        }

        //历史账号文案
        TextView historyPhoneTipView = (TextView) root.findViewById(R.id.tv_mobile_link__history_phone);
        if (null != historyPhoneTipView)
        {
            historyPhoneTipView.setText(activity.getString(R.string.mobile_link__unified_update_phone_tip,
                    PhoneUtils.format(historyPhone)));
        }
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.mobile_link__input_history_phone;
    }

    @Override
    public final String getTrackName()
    {
        return "bm_unify_verify";
    }

    /**
     * 提交输入登陆手机
     */
    public static void submitPhone(final HistoryPhoneFragment page)
    {
        // Does nothing when initViews has not yet created the panel.
        if (page.phoneBoxHelper != null)
        {
            if (TextUtils.isEmpty(page.phoneBoxHelper.phoneInput.getText()))
            {
                final String message = page.activity.getString(R.string.mobile_link__error_phone_null);
                ProgressOverlay.show(page.activity, message);
                return;
            }
            final String phone = page.phoneBoxHelper.phoneInput.getText();
            final LoginInfo appConfig = MobileLinkSession.getInstance().loginInfo;
            ProgressManager.getInstance().showProgress(page.activity);
            // The country code comes from the stored history number and not from any zone the user
            // may have picked. The submitted number is that code joined with the typed digits.
            final PhoneUtils.PhoneParts phoneParts = PhoneUtils.parse(MobileLinkSession.getInstance().getHistoryMobile());
            String fullPhone = PhoneUtils.join(phoneParts.countryCode, phone);
            new MobileBindRequest(appConfig.getSessionInfo(), appConfig.updateTicket, page.config.type.value,
                    fullPhone, new LoginCallback(page)).start();
        }
    }
}
