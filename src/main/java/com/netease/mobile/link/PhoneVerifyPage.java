/*
 * Builds the one-tap phone verification screen. It shows the locally detected number, wires the
 * confirm, other-action, checkbox and protocol views, and builds an agreement line whose guide
 * title is a clickable link. The other-button text and the tracking name both depend on whether
 * the flow type is a verify type. Each view is optional and is wired only when the layout contains
 * it.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class PhoneVerifyPage
  extends BaseFragment
{
  @Override
  public final void initViews(View view)
  {
    TextView currentPhoneView = (TextView)view.findViewById(R.id.tv_mobile_link__current_phone);
    View confirmButton = (Button)view.findViewById(R.id.btn_mobile_link__confirm);
    TextView othersButton = (TextView)view.findViewById(R.id.btn_mobile_link__others);
    TextView protocolView = (TextView)view.findViewById(R.id.mobile_link__protocol);
    ToggleButton checkbox = (ToggleButton)view.findViewById(R.id.mobile_link__checkbox);
    View checkboxArea = view.findViewById(R.id.ll_mobile_link__checkbox_area);
    if (confirmButton != null) {
      // Confirm gets the checkbox, which may be null at this point.
      confirmButton.setOnClickListener(new ProtocolClickListener(this, checkbox).enableInnerClick());
    }
    if (othersButton != null)
    {
      // Verify-type flows use the SMS-verify label, and other flows use the link-other-phone
      // label.
      othersButton.setText(config.type.isVerifyType() ? R.string.mobile_link__sms_verify : R.string.mobile_link__link_other_phone);
      othersButton.setOnClickListener(new PhoneVerifyOthersClickListener(this).enableInnerClick());
    }
    if (currentPhoneView != null) {
      currentPhoneView.setText(activity.getString(R.string.mobile_link__local_phone_is, MobileLinkSession.getInstance().getYdPreNum()));
    }
    if (checkbox != null) {
      checkbox.setOnCheckedChangeListener(new AgreeCheckedListener(this));
    }
    // Both the checkbox area and the protocol text toggle the checkbox, which widens its tap
    // target.
    if ((checkbox != null) && (checkboxArea != null)) {
      checkboxArea.setOnClickListener(new ToggleClickListener(checkbox));
    }
    if ((checkbox != null) && (protocolView != null))
    {
      protocolView.setOnClickListener(new ProtocolTextToggleListener(checkbox));
      // A transparent highlight hides the tap flash on the link text.
      protocolView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
      LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
      // The guide entry is looked up by the login's ydPhoneType and can be null.
      ConfigResponse.GuideEntry guideLink = MobileLinkSession.getInstance().getRelatedLoginGuide().guideLinks.get(loginInfo.ydPhoneType);
      StringBuilder protocolText = new StringBuilder(activity.getString(R.string.mobile_link__read_and_agree));
      // linkStart marks where the title begins. For example, a 7-character prefix gives linkStart
      // 7, and the span covers 7 up to 7 plus the title length.
      int linkStart = protocolText.length();
      protocolText.append(guideLink != null ? guideLink.title : null);
      // Only the title span is clickable and coloured font_h4. Its click goes to
      // PhoneVerifyRuleClickListener together with the guide entry.
      LinkTextUtil.setLinkText(protocolView, protocolText.toString(),
          new LinkTextUtil.LinkSpanItem(linkStart, protocolText.length(), ColorResolver.getColor(activity, R.color.mobile_link__font_h4), true,
          new PhoneVerifyRuleClickListener(this, guideLink).enableInnerClick()));
    }
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.mobile_link__yd_phone;
  }

  @Override
  public final String getTrackName()
  {
    if (config.type.isVerifyType()) {
      return "bm_verify_onepass";
    }
    return "bm_onepass";
  }
}
