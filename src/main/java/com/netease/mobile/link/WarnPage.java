/*
 * Shows a warning page whose message comes from the flow config's extra field, with the confirm
 * button handled by ButtonClickHandler. It returns no tracking name.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class WarnPage
  extends BaseFragment
{
  @Override
  public final void initViews(final View view)
  {
    View confirmButton = (Button)view.findViewById(R.id.btn_mobile_link__confirm);
    if (confirmButton != null) {
      confirmButton.setOnClickListener(new ButtonClickHandler(this).enableInnerClick());
    }
    TextView msgView = (TextView)view.findViewById(R.id.tv_mobile_link__msg);
    if (msgView != null) {
      // The extra field holds the message text for this page.
      msgView.setText(config.extra);
    }
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.mobile_link__warn_view;
  }

  @Override
  public final String getTrackName()
  {
    return null;
  }
}
