/*
 * Runs a pay-flow pre-check that confirms account binding before payment continues. The execute
 * method routes to "queryAccountBind", passing a demotion flag read from
 * BindAccountDemotionConfig. On success, or on FC1642 with bindUrsAccountFlag set, it resumes the
 * pay controller and finishes the host activity. FC1642 without that flag shows a message dialog
 * with the configured tips, and its click reports FC1006. Any other failure code is passed to the
 * pay controller unchanged.
 */
package com.netease.epay.sdk.pay.ui;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.qconfig.BindAccountDemotionConfig;
import com.netease.epay.sdk.base.ui.AbsPreCheckAction;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;

public class BindUrsInfoQueryAction extends AbsPreCheckAction {
    /**
     * Cast from the constructor argument, so passing a controller that is not a PayController
     * throws ClassCastException at construction.
     */
    final PayController controller;

    public BindUrsInfoQueryAction(SdkActivity act, BaseController controller) {
        super(act, controller);
        this.controller = (PayController) controller;
    }

    @Override
    public void execute() {
        boolean isDemotion = BindAccountDemotionConfig.query().isPayDemotionTips();

        ControllerRouter.route("queryAccountBind", act, ControllerJsonBuilder.getPayDemotionJson(isDemotion), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    controller.continuePay(act);
                    act.finish();
                } else {
                    if ("FC1642".equals(result.code)) {
                        // A missing bindUrsAccountFlag reads as false through optBoolean and leads
                        // to the demotion dialog.
                        if (result.otherParams.optBoolean("bindUrsAccountFlag")) {
                            controller.continuePay(act);
                            act.finish();
                        } else {
                            handleDemotion();
                        }
                    } else {
                        controller.deal(new BaseEvent(result.code, result.msg, act));
                    }
                }
            }
        });
    }

    private void handleDemotion() {// 查询账户绑定降级为展示提示语
        // The configured tips are shown as given, with no fallback when they are empty.
        String msg = BindAccountDemotionConfig.query().getPayDemotionTips();
        showDialogTips("FC1006", msg);
    }

    private void showDialogTips(final String failCode, String msg) {
        LogicUtil.showFragmentInActivity(
                OnlyMessageFragment.getInstance(failCode, msg, (dialog, which) -> {
                    // The field is final and set in the constructor, so it is null only when a
                    // null controller was passed in.
                    if (controller == null) {
                        ExceptionUtil.uploadSentry("EP1953");
                        ExitUtil.failCallback("FC1002", "SDK内部出现错误退出");
                    } else {
                        controller.deal(new BaseEvent(failCode, msg, act));
                    }
                }), act);
    }
}
