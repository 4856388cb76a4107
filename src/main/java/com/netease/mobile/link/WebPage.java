/*
 * Hosts a WebViewEx that loads the address held in the flow config's extra field, with this page
 * as its callback view. createView inflates the layout, wires the home button to back, hides it
 * when no area code is set, and then calls initViews. For the guide-in-login flow it tells
 * NonForceGuideTimer that the user is on a web page when the view is created or resumed, and
 * clears that in onDestroyView. updateSystemBars adjusts the system bars and notch padding on both
 * refresh and pause.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mobile.link.web.WebViewEx;

import java.util.ArrayList;

public final class WebPage
  extends BaseFragment
  implements BaseView
{
  @Override
  public final void initViews(View paramView)
  {
    WebViewEx localWebViewEx = (WebViewEx)paramView.findViewById(R.id.mobile_link__web);
    localWebViewEx.setFocusable(true);
    localWebViewEx.setFocusableInTouchMode(true);
    // The extra field of the config is used as the address to load.
    localWebViewEx.loadUrl(this.config.extra);
    boolean bool = LinkUtils.isLandscape((Context)this.activity);
    Activity activity = this.activity;
    AssetManager localAssetManager = activity.getAssets();
    // The landscape state and the session's web options reach the web view as Flags.
    Flags localFlags = new Flags(bool, MobileLinkSession.getInstance().webOption);
    MobileLinkSession.getInstance();
    // Registered with an empty list, and this page receives the web callbacks through BaseView.
    localWebViewEx.registered(activity, localAssetManager, localFlags, new ArrayList<>(), this);
  }

  @Override
  public final void onResume()
  {
    // Tells the guide timer that the user is on the web page; this is paired with the false set
    // in onDestroyView.
    if (config.type == FlowScene.GuideInLogin) {
      NonForceGuideTimer.getInstance().setOnWebPage(true);
    }
  }

  @Override
  public final void refresh()
  {
    updateHintVisibility();
    updateSystemBars();
  }

  /**
   * A landscape-configured build applies cutout padding below API 28, or when the window is
   * fullscreen or hides navigation. Other builds switch the window to full screen instead.
   */
  public final void updateSystemBars()
  {
    if (this.activity.getResources().getBoolean(R.bool.mobile_link__config_landscape))
    {
      int systemUiVisibility;
      boolean needsPadding;
      // 0x400 and 0x200 are View.SYSTEM_UI_FLAG_FULLSCREEN and SYSTEM_UI_FLAG_HIDE_NAVIGATION. On
      // API 28 and later with neither flag set, padding is skipped.
      if (Build.VERSION.SDK_INT >= 28
          && ((systemUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility()) & 0x400) == 0
          && (systemUiVisibility & 0x200) == 0) {
        needsPadding = false;
      } else {
        needsPadding = true;
      }
      if (needsPadding)
      {
        NotchScreen notchScreen = NotchScreen.getInstance(this.activity);
        Activity activity = this.activity;
        notchScreen.applyCutoutPadding(activity, activity.getWindow(),
            new NotchScreen.CutoutInfo[] { new NotchScreen.CutoutInfo(this.activity.findViewById(R.id.mobile_link__action_home), 1),
            new NotchScreen.CutoutInfo(this.activity.findViewById(R.id.mobile_link__content), 3) });
      }
    }
    else
    {
      NotchScreen notchScreen = NotchScreen.getInstance(this.activity);
      Activity activity = this.activity;
      notchScreen.applyFullScreen(activity, activity.getWindow());
    }
  }

  @Override
  public final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    if (config.type == FlowScene.GuideInLogin) {
      // Also set here, so the timer already knows before the first onResume.
      NonForceGuideTimer.getInstance().setOnWebPage(true);
    }
    View view = paramLayoutInflater.inflate(R.layout.mobile_link__web_page, paramViewGroup, false);
    View homeView = view.findViewById(R.id.mobile_link__action_home);
    homeView.setOnClickListener(new CustomClickListener()
    {
      @Override
      public final void onCustomClick(View paramAnonymousView)
      {
        WebPage.this.onBackClicked();
      }
    }.enableInnerClick());
    if (TextUtils.isEmpty(config.areaCode)) {
      // 8 is View.GONE, so without an area code the home button takes no space.
      homeView.setVisibility(8);
    }
    initViews(view);
    return view;
  }

  @Override
  public final void onPageStarted() {}

  @Override
  public final void onPageFinished() {}

  @Override
  public final void onWebError()
  {
    // Load errors show the generic server-error text.
    ProgressOverlay.show(this.activity, LinkUtils.getServerErrorText());
  }

  @Override
  public final void checkRuntime() {}

  @Override
  public final void refreshTitle(String title)
  {
    Logger.logDebug("MobileLink", "web title: " + title);
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.mobile_link__web_page;
  }

  @Override
  public final String getTrackName()
  {
    return null;
  }

  @Override
  public final void onCloseClicked()
  {
    onBackClicked();
  }

  @Override
  public final void onPause()
  {
    // The bars are set again on pause, just as on refresh.
    updateSystemBars();
  }

  @Override
  public final void onDestroyView()
  {
    // The page is removed, never hidden, when the user leaves it.
    if (config.type == FlowScene.GuideInLogin) {
      NonForceGuideTimer.getInstance().setOnWebPage(false);
    }
  }
}
