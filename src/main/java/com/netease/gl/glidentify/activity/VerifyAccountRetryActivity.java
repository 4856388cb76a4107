/*
 * Shows the screen that follows a failed identity match, with the server's message when one was
 * passed in. It offers a way back and a link to the appeal web page. The "0" status marks this
 * page as the failed one in the page logs.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.Map;

public class VerifyAccountRetryActivity extends LogActivity {
    /**
     * Extra key that the caller fills with the server message; an empty or missing value keeps the
     * text from the layout.
     */
    public static final String TIPS = "tips";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_verify_account_retry);
        if (getIntent()!=null){
            String tips = getIntent().getStringExtra(TIPS);
            if (!TextUtils.isEmpty(tips)){
                TextView tvTips = findViewById(R.id.tv_tips);
                tvTips.setText(tips);
            }
        }
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the two back controls, only this one logs an event before going back.
                IDSDKLogUtils.logBackImport("0");
                VerifyAccountRetryActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDSDKLogUtils.logAppealGuide("0");
                Intent intent = new Intent(VerifyAccountRetryActivity.this, WebActivity.class);
                intent.putExtra("url", HttpConstant.getAppealUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public Map<String, Object> getPageParams() {
        // The status goes into the inherited pageParams before the parent returns them; the page
        // key is the same as the success screen's, so this value is what tells the two apart.
        pageParams.put("status","0");
        return super.getPageParams();
    }

    @Override
    public String getPageKey() {
        return "139";
    }
}
