/*
 * Login page offering the YD prefetched number for related login. initViews shows a hint taken
 * from the session's guide text or a default string, the prefetched number, and a protocol line
 * whose title part links to the service rule. The confirm button goes through
 * ProtocolCheckListener together with the agreement toggle. The checkbox area and the protocol
 * text are also wired to that toggle.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class YdPhoneLoginPage extends BaseFragment {

    @Override
    public final void initViews(View contentView) {
        String text;
        TextView hintLabel = (TextView) contentView.findViewById(R.id.tv_mobile_link__hint);
        MobileLinkSession session = MobileLinkSession.getInstance();
        String hintText = session.guideResult.guideText;
        // An empty guide text falls back to the bundled hint string.
        if (TextUtils.isEmpty(hintText)) {
            text = session.context.getString(R.string.mobile_link__related_login_guide_mobile_hint2);
        } else {
            text = hintText;
        }
        TagTextParser.setTaggedText(hintLabel, text);
        TextView currentPhoneLabel = (TextView) contentView.findViewById(R.id.tv_mobile_link__current_phone);
        Button confirmBtn = (Button) contentView.findViewById(R.id.btn_mobile_link__confirm);
        TextView otherBtn = (TextView) contentView.findViewById(R.id.btn_mobile_link__others);
        TextView serviceRuleText = (TextView) contentView.findViewById(R.id.mobile_link__protocol);
        ToggleButton checkbox = (ToggleButton) contentView.findViewById(R.id.mobile_link__checkbox);
        View checkboxContainer = contentView.findViewById(R.id.ll_mobile_link__checkbox_area);
        confirmBtn.setOnClickListener(new ProtocolCheckListener(this, checkbox).enableInnerClick());
        otherBtn.setText(R.string.mobile_link__link_other_phone);
        otherBtn.setOnClickListener(new YdLoginOthersClickListener(this).enableInnerClick());
        String phone = session.getYdPreNum();
        currentPhoneLabel.setText(phone);
        checkbox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        checkboxContainer.setOnClickListener(new YdLoginCheckboxToggleListener(checkbox));
        serviceRuleText.setOnClickListener(new ToggleClickHandler(checkbox));
        serviceRuleText.setHighlightColor(this.activity.getResources().getColor(17170445));
        LoginInfo info = session.loginInfo;
        ConfigResponse loginConfig = session.getRelatedLoginGuide();
        // The guide entry is looked up by the session's ydPhoneType and may be absent. Both the
        // title expression and YdLoginRuleClickListener allow for a null entry.
        ConfigResponse.GuideEntry guideEntry = loginConfig.guideLinks.get(info.ydPhoneType);
        StringBuilder stringBuilder = new StringBuilder(this.activity.getString(R.string.mobile_link__read_and_agree));
        // The link runs from the length before appending the title to the length after it, so only
        // the title part is clickable. For example, a 10-character lead-in and a 4-character title
        // give start 10 and end 14.
        LinkTextUtil.LinkSpanItem useRule = new LinkTextUtil.LinkSpanItem(stringBuilder.length(), stringBuilder.append(guideEntry == null ? null : guideEntry.title).length(), ColorResolver.getColor(this.activity, R.color.mobile_link__font_h4), true, new YdLoginRuleClickListener(this, guideEntry).enableInnerClick());
        LinkTextUtil.setLinkText(serviceRuleText, stringBuilder.toString(), useRule);
    }

    @Override
    public final boolean isNonForce() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__yd_phone_related_login;
    }

    @Override
    public final String getTrackName() {
        // This name is reported to page-switch tracking when MobileLinkFragment resumes this page.
        return "login_bm_local";
    }
}
