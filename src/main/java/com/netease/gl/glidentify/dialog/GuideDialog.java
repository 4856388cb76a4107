/*
 * A modal guide dialog whose layout and window size follow the screen orientation. It times how
 * long it is shown and logs each button click along with the display time. On dismiss it tells a
 * listener whether the confirm button was pressed.
 */
package com.netease.gl.glidentify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.ScreenUtil;

import java.util.HashMap;

public class GuideDialog extends Dialog {

    private GuideDialogClickListener clickListener;
    private long beginTime = 0L;

    /**
     * Set only by the confirm button; its value is passed to the listener on dismiss.
     */
    private boolean confirm = false;

    public GuideDialog(Context context) {
        super(context, R.style.gl_identify_easy_dialog_style);

        if(isScreenPortrait(context)){
            setContentView(R.layout.dialog_portrait_gl_identify_guide_dialog);
        }else {
            setContentView(R.layout.dialog_landscape_gl_identify_guide_dialog);
        }
        Window window = getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.gl_identify_bottomDialogStyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            if(isScreenPortrait(context)) {
                wl.width = ScreenUtil.dip2px(314);
                wl.height = ScreenUtil.dip2px(442);
            }else {
                wl.width = ScreenUtil.dip2px(540);
                wl.height = ScreenUtil.dip2px(320);
            }
            window.setAttributes(wl);
        }
        // The back key and outside touches cannot close the dialog, so it closes only through its
        // three buttons or through code that calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);



        //确认
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button logs its own code before dismissing: 1 for confirm, 2 for cancel and
                // 3 for the close icon.
                IDSDKLogUtils.logClickGameBtn("1");
                confirm = true;
                dismiss();
            }
        });

        //关闭弹窗
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IDSDKLogUtils.logClickGameBtn("2");
                dismiss();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IDSDKLogUtils.logClickGameBtn("3");
                dismiss();
            }
        });
    }

    public void setGuideClickListener(GuideDialogClickListener listener){
        clickListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The timestamp is taken after the window is shown and is the base for the duration that
        // dismiss logs.
        beginTime = System.currentTimeMillis();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss, whether from a button or from code, logs the time shown under page code
        // 135 and then calls the listener. The listener therefore runs after the window is gone.
        IDSDKLogUtils.logPageView(System.currentTimeMillis() - beginTime,
                "135",
                new HashMap<>());

        if(clickListener != null){
            clickListener.onClick(confirm);
        }
    }

    public interface GuideDialogClickListener{
        void onClick(boolean isChosen);
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

}
