/*
 * Base for the SDK screens: it colors the status bar on creation and offers helpers that finish
 * the screen with a result code, either directly or after a non-cancelable alert.
 */
package com.netease.gl.glidentify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;

public class BaseActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarColor();
    }

    public void setSystemBarColor() {
        setSystemBarColor(this);
    }

    public void setSystemBarColor(BaseActivity activity) {
        StatusbarHelper.setStatusBarColor(activity, activity.getResources().getColor(getStatusBarColor()), activity.getResources().getColor(R.color.gl_identify_colorPrimaryDark));
    }

    /**
     * Hook returning a color resource id, not a color value; subclasses override it to change the
     * status bar color applied in setSystemBarColor.
     */
    public int getStatusBarColor() {
        return R.color.gl_identify_transparent;
    }

    protected void showForbiddenDialog() {
        showResponseDialog(10, getString(R.string.request_failed));
    }

    /**
     * The dialog is not cancelable, so the only way out is the confirm button, which finishes the
     * screen with the given code; showForbiddenDialog uses code 10.
     */
    protected void showResponseDialog(final int code, String message) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.buildAsAlerter(message, getString(R.string.confirm), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response(code);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void response(int resultCode) {
        response(resultCode, new Intent());
    }

    protected void response(int resultCode, Intent data) {
        // A null Intent is replaced with an empty one, so the caller always receives non-null
        // result data.
        setResult(resultCode, data == null ? new Intent() : data);
        finish();
    }
}
