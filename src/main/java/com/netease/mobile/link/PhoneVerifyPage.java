package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * One-tap phone verification page: it shows the local number and requires the agreement toggle.
 */
public final class PhoneVerifyPage
  extends BaseFragment
{
  @Override
  public final void initViews(View paramView)
  {
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.tv_mobile_link__current_phone);
    View localButton = (Button)paramView.findViewById(R.id.btn_mobile_link__confirm);
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.btn_mobile_link__others);
    TextView localTextView3 = (TextView)paramView.findViewById(R.id.mobile_link__protocol);
    ToggleButton localToggleButton = (ToggleButton)paramView.findViewById(R.id.mobile_link__checkbox);
    View checkboxArea = paramView.findViewById(R.id.ll_mobile_link__checkbox_area);
    if (localButton != null) {
      localButton.setOnClickListener(new ProtocolClickListener(this, localToggleButton).enableInnerClick());
    }
    if (localTextView2 != null)
    {
      // The secondary action becomes SMS verification in verify scenes and linking another phone
      // otherwise.
      localTextView2.setText(config.type.isVerifyType() ? R.string.mobile_link__sms_verify : R.string.mobile_link__link_other_phone);
      localTextView2.setOnClickListener(new PhoneVerifyOthersClickListener(this).enableInnerClick());
    }
    if (localTextView1 != null) {
      localTextView1.setText(activity.getString(R.string.mobile_link__local_phone_is, MobileLinkSession.getInstance().getYdPreNum()));
    }
    if (localToggleButton != null) {
      localToggleButton.setOnCheckedChangeListener(new AgreeCheckedListener(this));
    }
    // Tapping the surrounding area flips the toggle, so the hit area is larger than the box
    // itself.
    if ((localToggleButton != null) && (checkboxArea != null)) {
      checkboxArea.setOnClickListener(new ToggleClickListener(localToggleButton));
    }
    if ((localToggleButton != null) && (localTextView3 != null))
    {
      localTextView3.setOnClickListener(new ProtocolTextToggleListener(localToggleButton));
      // A transparent highlight removes the tap flash on the clickable link span.
      localTextView3.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
      LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
      // The agreement link is chosen by the current carrier; it may be missing, and then "null"
      // text is appended.
      ConfigResponse.GuideEntry guideLink = MobileLinkSession.getInstance().getRelatedLoginGuide().guideLinks.get(loginInfo.ydPhoneType);
      StringBuilder localStringBuilder = new StringBuilder(activity.getString(R.string.mobile_link__read_and_agree));
      // Start index of the link span, so only the appended title becomes clickable.
      int k = localStringBuilder.length();
      localStringBuilder.append(guideLink != null ? guideLink.title : null);
      LinkTextUtil.setLinkText(localTextView3, localStringBuilder.toString(),
          new LinkTextUtil.LinkSpanItem(k, localStringBuilder.length(), ColorResolver.getColor(activity, R.color.mobile_link__font_h4), true,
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
