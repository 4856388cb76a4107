/*
 * Builds the page that confirms a phone update by SMS code for the number on record, which the tip
 * text shows formatted. submitSms checks that a code was entered, shows progress and sends an
 * UpdateBoundGamesRequest carrying the session, update ticket, scene code and SMS code, with
 * results going to QueryResultCallback. initViews creates the input and wires the buttons with the
 * history number, and submitSms does nothing until it has run.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class SmsVerifyPage
  extends BaseFragment
{
  /**
   * Null until initViews runs.
   */
  public SmsInputField smsInput;

  public static void submitSms(SmsVerifyPage page)
  {
    SmsInputField input = page.smsInput;
    if (input != null)
    {
      // An empty code shows an error overlay and sends nothing.
      if (TextUtils.isEmpty(input.getText()))
      {
        String message = page.activity.getString(R.string.mobile_link__error_sms_null);
        ProgressOverlay.show(page.activity, message);
      }
      else
      {
        String smsCode = page.smsInput.getText();
        LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
        // Progress appears before the request starts.
        ProgressManager.getInstance().showProgress(page.activity);
        LoginInfo.SessionInfo accountInfo = loginInfo.getSessionInfo();
        String updateTicket = loginInfo.updateTicket;
        // The flow type's value is sent as the scene code.
        String sceneCode = page.config.type.value;
        UpdateBoundGamesRequest request = new UpdateBoundGamesRequest(accountInfo, updateTicket, sceneCode);
        request.smsCode = smsCode;
        QueryResultCallback callback = new QueryResultCallback(page);
        new MobileBindRequest(request, callback).start();
      }
    }
  }

  @Override
  public final void initViews(final View view)
  {
    String historyMobile = MobileLinkSession.getInstance().getHistoryMobile();
    // The history number is handed to both the login and owner listeners of the input field.
    smsInput = new SmsInputField(activity, view.findViewById(R.id.ll_mobile_link__sms_box), new LoginClickListener(this, historyMobile).enableInnerClick(), new OwnerClickListener(this, historyMobile));
    smsInput.input.setHint(activity.getString(R.string.mobile_link__input_sms_hint));
    View cancelButton = (Button)view.findViewById(R.id.btn_mobile_link__cancel);
    View confirmButton = (Button)view.findViewById(R.id.btn_mobile_link__confirm);
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new SmsVerifyCancelClickListener(this).enableInnerClick());
    }
    if (confirmButton != null) {
      // The confirm listener also receives the history number.
      confirmButton.setOnClickListener(new SmsVerifyConfirmClickListener(this, historyMobile).enableInnerClick());
    }
    TextView historyPhoneView = (TextView)view.findViewById(R.id.tv_mobile_link__history_phone);
    if (historyPhoneView != null) {
      historyPhoneView.setText(activity.getString(R.string.mobile_link__unified_update_phone_sms_tip, PhoneUtils.format(historyMobile)));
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
