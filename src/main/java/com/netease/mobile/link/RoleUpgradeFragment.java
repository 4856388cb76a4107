/*
 * Role-upgrade verification page. initViews shows the currently linked phone when the session has
 * one, wires confirm to RoleUpgradeClickListener, and fills a hint through TagTextParser from a
 * tagged string resource.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class RoleUpgradeFragment extends BaseFragment {

    @Override
    public void initViews(View root) {
        String linkedPhone = MobileLinkSession.getInstance().getLinkMobile();
        // With no linked phone, the text view keeps its layout visibility. These lookups are not
        // null-checked, so the layout must contain every view used here.
        if (!TextUtils.isEmpty(linkedPhone)) {
            TextView textView = (TextView) root.findViewById(R.id.tv_mobile_link__current_phone);
            textView.setVisibility(View.VISIBLE);
            textView.setText(activity.getString(R.string.mobile_link__current_linked_is,
                    PhoneUtils.format(linkedPhone)));
        }

        Button confirm = (Button) root.findViewById(R.id.btn_mobile_link__confirm);
        confirm.setOnClickListener(new RoleUpgradeClickListener(this).enableInnerClick());

        TextView textView = (TextView) root.findViewById(R.id.btn_mobile_link__need_verify_hint);
        String text = activity.getString(R.string.mobile_link__role_upgrade_need_verify_hint);
        TagTextParser.setTaggedText(textView, text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_link__role_upgrade_verify;
    }

    @Override
    public void onPause() {

    }

    @Override
    public String getTrackName() {
        return "role_update_tips";
    }
}
