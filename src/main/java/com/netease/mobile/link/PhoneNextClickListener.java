/*
 * Handles the next button on the phone-input page. An empty number shows an error overlay, and
 * otherwise LinkPage is asked to send the SMS.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

public final class PhoneNextClickListener
  extends CustomClickListener
{
  public final LinkPage page;

  @Override
  public final void onCustomClick(View view)
  {
    PhoneAreaInput phoneBox = page.phoneBox;
    // The click is ignored while the page has no phone box.
    if (phoneBox == null) {
      return;
    }
    if (TextUtils.isEmpty(phoneBox.phoneInput.getText()))
    {
      String message = page.activity.getString(R.string.mobile_link__error_phone_null);
      ProgressOverlay.show(page.activity, message);
      return;
    }
    LinkPage.sendSms(page);
  }

  public PhoneNextClickListener(LinkPage linkPage)
  {
    page = linkPage;
  }
}
