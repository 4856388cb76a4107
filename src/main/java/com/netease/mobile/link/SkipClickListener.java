/*
 * Logs a skip click for tracking, then passes the skip to the activity's callback handler.
 */
package com.netease.mobile.link;

import android.view.View;

public final class SkipClickListener
  implements View.OnClickListener
{
  public final MobileLinkActivity activity;

  @Override
  public final void onClick(View view)
  {
    MCountTracker.getInstance().logClick(activity, "skip");
    activity.callbackHandler.onSkip();
  }

  public SkipClickListener(MobileLinkActivity mobileLinkActivity)
  {
    activity = mobileLinkActivity;
  }
}
