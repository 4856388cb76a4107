package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class SmsVerifyPage
  extends BaseFragment
{
  public SmsInputField smsInput;

  /**
   * Validates the SMS code, then starts the bind-update request with a progress indicator; an
   * empty code only shows an error.
   */
  public static void submitSms(SmsVerifyPage paramSmsVerifyPage)
  {
    SmsInputField input = paramSmsVerifyPage.smsInput;
    if (input != null)
    {
      if (TextUtils.isEmpty(input.getText()))
      {
        String message = paramSmsVerifyPage.activity.getString(R.string.mobile_link__error_sms_null);
        ProgressOverlay.show(paramSmsVerifyPage.activity, message);
      }
      else
      {
        String smsCode = paramSmsVerifyPage.smsInput.getText();
        LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(paramSmsVerifyPage.activity);
        // The account, number and scene are taken from the shared session at submit time.
        LoginInfo.SessionInfo accountInfo = loginInfo.getSessionInfo();
        String updateTicket = loginInfo.updateTicket;
        String sceneCode = paramSmsVerifyPage.config.type.value;
        UpdateBoundGamesRequest request = new UpdateBoundGamesRequest(accountInfo, updateTicket, sceneCode);
        request.smsCode = smsCode;
        QueryResultCallback callback = new QueryResultCallback(paramSmsVerifyPage);
        new MobileBindRequest(request, callback).start();
      }
    }
  }

  @Override
  public final void initViews(final View paramView)
  {
    // The history mobile number is passed to several listeners and shown formatted in the tip
    // text.
    String str = MobileLinkSession.getInstance().getHistoryMobile();
    SmsInputField field = smsInput = new SmsInputField(activity, paramView.findViewById(R.id.ll_mobile_link__sms_box), new LoginClickListener(this, str).enableInnerClick(), new OwnerClickListener(this, str));
    String str2 = activity.getString(R.string.mobile_link__input_sms_hint);
    field.input.setHint(str2);
    View localButton = (Button)paramView.findViewById(R.id.btn_mobile_link__cancel);
    View confirmButton = (Button)paramView.findViewById(R.id.btn_mobile_link__confirm);
    if (localButton != null) {
      localButton.setOnClickListener(new SmsVerifyCancelClickListener(this).enableInnerClick());
    }
    if (confirmButton != null) {
      confirmButton.setOnClickListener(new SmsVerifyConfirmClickListener(this, str).enableInnerClick());
    }
    TextView historyPhoneView = (TextView)paramView.findViewById(R.id.tv_mobile_link__history_phone);
    if (historyPhoneView != null) {
      historyPhoneView.setText(activity.getString(R.string.mobile_link__unified_update_phone_sms_tip, PhoneUtils.format(str)));
    }
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.mobile_link__input_sms_update_all;
  }

  @Override
  public final String getTrackName()
  {
    return "bm_unify_verify";
  }
}
