/*
 * Wraps every content layout inside a shared action-bar layout. Each setContentView overload first
 * sets that base layout, then configures the status bar, then places the caller's layout or view
 * into the activity_content container, and finally binds the title, home button and menu from the
 * delegate. In a landscape configuration the status bar is adjusted only for an immersive layout,
 * which every device below Android P counts as. Other configurations get the helper's default.
 */
package com.netease.mpay;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.view.widget.StatusBarHelper;
import com.netease.mpay.widget.SafeClickListener;

public class MpayActivity extends BaseActivity {

    /**
     * In landscape, the content, home and menu views are passed as targets only when the layout is
     * immersive. Otherwise nothing is applied. Non-landscape configurations always get
     * applyDefault.
     */
    private void setupStatusBar() {
        if (ChannelSupport.isLandscapeConfig(this)) {
            if (isImmersiveLayout()) {
                StatusBarHelper.get(this).apply(this, getWindow(),
                        new StatusBarHelper.Target[]{
                                new StatusBarHelper.Target(findViewById(R.id.netease_mpay__activity_content), false, 3),
                                new StatusBarHelper.Target(findViewById(R.id.netease_mpay__action_home), true, 1),
                                new StatusBarHelper.Target(findViewById(R.id.netease_mpay__action_menu), true, 2)});
            }
        } else {
            StatusBarHelper.get(this).applyDefault(this, getWindow());
        }
    }

    private boolean isImmersiveLayout() {
        // Below API 28 the layout always counts as immersive. From API 28 on, it counts only if
        // the decor view has the layout-fullscreen or layout-hide-navigation flag set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }
        int uiID = getWindow().getDecorView().getSystemUiVisibility();
        return (uiID & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (uiID & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0;
    }

    /**
     * Views are looked up on the delegate's activity. The title comes from delegate.title, home
     * taps go to onHomeClicked through a SafeClickListener, and the menu is either VISIBLE or GONE
     * (never INVISIBLE), as isMenuVisible decides.
     */
    public void inflateActionBar(final AbstractIntentActivity delegate) {
        FragmentActivity activity = delegate.activity;
        ((TextView) activity.findViewById(R.id.netease_mpay__action_title)).setText(delegate.title);
        activity.findViewById(R.id.netease_mpay__action_home).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                delegate.onHomeClicked();
            }
        }.build());
        activity.findViewById(R.id.netease_mpay__action_menu).setVisibility(delegate.isMenuVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout must be set first, because setupStatusBar and the content inflation both
        // look up views that exist only inside it.
        super.setContentView(R.layout.netease_mpay__actionbar_activity);
        setupStatusBar();
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.netease_mpay__activity_content));
        inflateActionBar(activityDelegate);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.netease_mpay__actionbar_activity);
        setupStatusBar();
        ((ViewGroup) findViewById(R.id.netease_mpay__activity_content)).addView(view, 0, params);
        inflateActionBar(activityDelegate);
    }
}
