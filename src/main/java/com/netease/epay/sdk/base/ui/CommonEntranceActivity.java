/*
 * start packs the controller key, action class name and uuid into the intent. onCreateSdkActivity
 * reads the key and class name back, looks the controller up in ControllerRouter and builds the
 * action by reflection before calling execute. Any failure there is reported as EP1901, ends the
 * business with FC1002 and closes the screen.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * A see-through activity that runs one AbsPreCheckAction (named by class) for the business of the
 * given controller key; the action takes it from there.
 */
public class CommonEntranceActivity extends FragmentDialogActivity {
    public static void start(Context context, String controllerKey, String actionClassName, String uuid) {
        Intent intent = new Intent(context, CommonEntranceActivity.class)
                .putExtra("controllerKey", controllerKey).putExtra("action", actionClassName).putExtra("uuid", uuid);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        BaseController controller = ControllerRouter.getController(getIntent().getStringExtra("controllerKey"));
        // The class must extend AbsPreCheckAction and have a public (SdkActivity, BaseController)
        // constructor; a wrong name, a missing constructor or an exception thrown by execute all
        // end in the catch.
        try {
            ((AbsPreCheckAction) Class.forName(getIntent().getStringExtra("action"))
                    .getConstructor(SdkActivity.class, BaseController.class).newInstance(this, controller)).execute();
        } catch (Exception e) {
            ExceptionUtil.uploadSentry("EP1901", String.valueOf(e));
            ExitUtil.failCallback("FC1002", "SDK内部出现错误退出");
            finish();
        }
    }
}
