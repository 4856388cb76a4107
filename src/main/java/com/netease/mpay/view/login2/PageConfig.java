package com.netease.mpay.view.login2;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The one-pass page: the number the carrier found, logged in with one tap.
 */
public class PageConfig extends BaseLoginPage<PageConfig.PageConfigData, PageConfig.PageConfigView> {
    /** The number the carrier found (masked), its area code and area name, and the server line. */
    public static class PageConfigData {
        public final String mobile;
        public final String areaCode;
        public final String areaName;
        public final int serverId;

        public PageConfigData(String mobile, String areaCode, String areaName, int serverId) {
            this.mobile = mobile;
            this.areaCode = areaCode;
            this.areaName = areaName;
            this.serverId = serverId;
        }
    }

    public interface PageConfigView extends PageView {
        void onSwitchToMobile();

        void setLogo(ImageView logoView);

        void setAgreed(boolean agreed);

        void openPrivacyRule();

        void openServiceRule();

        void showHint(String message);
    }

    public PageConfig(Activity activity, PageConfigData data, PageConfigView view) {
        // No root view is given, so onResume returns early and shows nothing until rootView is
        // assigned.
        super(activity, null, data, view);
    }

    /**
     * The page has no views of its own to bind.
     */
    @Override
    void bindView() {
    }
}
