package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

/**
 * The step of an update that names the phone to change: the user types the current phone, the
 * server checks that it is the bound one (check_bound_mobile), then the new phone is bound.
 */
public final class PlainPage extends BaseFragment {
    public CurrentPhoneInput phoneBox;

    /** The current phone is verified: on to the page that binds the new phone. */
    public static void open(Activity activity, LoginRequest config, PageNavigator navigator) {
        // The route carries the phone from the original config, not the phone the user just typed.
        navigator.navigateTo(RouteFactory.routeToBindSms(config.type, config.phone, config.config));
    }

    public static void submit(final PlainPage page) {
        // Before initViews has run there is no box, and a click does nothing.
        if (page.phoneBox == null) {
            return;
        }
        // Checked before the progress shows, so an empty field only shows an error and sends no
        // request.
        if (TextUtils.isEmpty(page.phoneBox.phoneInput.getText())) {
            ProgressOverlay.show(page.activity, page.activity.getString(R.string.mobile_link__error_phone_null));
            return;
        }
        // The callback dismisses this progress on both outcomes before doing anything else.
        ProgressManager.getInstance().showProgress(page.activity);
        // The server compares the typed phone with the bound one; only a match moves on to binding
        // the new phone.
        new BoundCheckRequestTask(MobileLinkSession.getInstance().loginInfo.getSessionInfo(), page.config.type.value,
                page.phoneBox.getPhone(), new ResultCallback<TokenResult>() {
            @Override
            public void onResult(ResponseWrapper<TokenResult> response) {
                ProgressManager.getInstance().dismissProgress();
                if (response.success) {
                    open(page.activity, page.config, page.navigator);
                } else {
                    ProgressOverlay.show(page.activity, response.message);
                }
            }
        }).start();
    }

    @Override
    public final String getTrackName() {
        return "bm_input_current";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__input_current_phone;
    }

    @Override
    public final void initViews(View root) {
        phoneBox = new CurrentPhoneInput(this, activity, root.findViewById(R.id.ll_mobile_link__phone_box));
        root.findViewById(R.id.btn_mobile_link__confirm).setOnClickListener(new ClearPhoneClickListener(this).enableInnerClick());
    }
}
