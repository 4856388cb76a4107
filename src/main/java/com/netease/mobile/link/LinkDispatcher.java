package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Where a flow goes after the server bound a phone. The session takes the bound number and the
 * update ticket; when the server asks to carry the new phone over to the user's other games
 * (need_guide_update), this page offers that update, else the success page shows.
 */
public final class LinkDispatcher extends BaseFragment {
    /**
     * response.data must be non-null. Only needGuideUpdate == 1 shows the update offer; any other
     * value goes to the success route.
     */
    public static void dispatch(ResponseWrapper<BindMobileResult> response, LoginRequest config, PageNavigator navigator) {
        BindMobileResult result = response.data;
        saveBindResult(result);
        if (result.needGuideUpdate == 1) {
            // This class as the page name opens LinkDispatcher itself as the update offer.
            navigator.navigateTo(new LoginRequest(config.type, LinkDispatcher.class.getName(), "", config.config));
        } else {
            navigator.navigateTo(RouteFactory.routeToUnbind(config.type, config.config));
        }
    }

    /**
     * The session learns the phone the server bound (what the success page shows and the screen
     * reports when it closes), the update ticket, and how the earlier phone is to be checked.
     */
    public static void saveBindResult(BindMobileResult result) {
        MobileLinkSession session = MobileLinkSession.getInstance();
        LoginInfo loginInfo = session.loginInfo;
        loginInfo.linkMobile = result.maskBoundMobileNum;
        loginInfo.updateTicket = result.updateTicket;
        // A non-empty ticket means the update needs no further check. An empty or null ticket
        // clears the flag.
        loginInfo.skipUpdateCheck = !TextUtils.isEmpty(result.updateTicket);
        // An empty history number keeps the one already known rather than erasing it.
        if (!TextUtils.isEmpty(result.uniqueHistoryMaskMobileNum)) {
            loginInfo.historyMobile = result.uniqueHistoryMaskMobileNum;
        }
        // The bind just succeeded, so no re-check is due. close() can now report success while
        // linkMobile is non-empty.
        loginInfo.needReverify = false;
        // 1: the user has a bound phone, as query_v2 reports it.
        loginInfo.bindStatus = 1;
        loginInfo.verifyType = result.verifyType;
        // The session now reports success when the screen closes.
        session.setReturnSuccess(true);
    }

    /**
     * The update of the other games. The server's verify_type picks how the earlier phone is
     * checked first: 2 by SMS (as the config's verify_type), else the earlier phone is shown when
     * the server named it, or typed.
     */
    public static void showNextStep(LinkDispatcher page) {
        MobileLinkSession session = MobileLinkSession.getInstance();
        String pageName;
        // Any verify type other than 2 takes one of the history-phone pages.
        if (session.loginInfo.verifyType == 2) {
            pageName = SmsVerifyPage.class.getName();
        } else {
            // An empty or null history mobile means the earlier phone must be typed.
            pageName = TextUtils.isEmpty(session.getHistoryMobile())
                    ? HistoryPhoneFragment.class.getName() : HistoryPhonePage.class.getName();
        }
        // The config's phone is carried unchanged to the next page.
        page.navigator.navigateTo(new LoginRequest(page.config.type, pageName, page.config.phone, page.config.config));
    }

    @Override
    public final String getTrackName() {
        return "bm_guide_update";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__history_phone_link;
    }

    @Override
    public final void initViews(View root) {
        ((TextView) root.findViewById(R.id.tv_mobile_link__current_phone)).setText(activity.getString(
                R.string.mobile_link__unified_update_phone_tip, PhoneUtils.format(MobileLinkSession.getInstance().getLinkMobile())));
        root.findViewById(R.id.btn_mobile_link__confirm).setOnClickListener(new NextStepClickListener(this).enableInnerClick());
        root.findViewById(R.id.btn_mobile_link__cancel).setOnClickListener(new UpdateStatusClickListener(this).enableInnerClick());
    }
}
