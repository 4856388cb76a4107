/*
 * Shows the screen that follows a successful identity match. It adapts the text and the appeal
 * link to the adult flag sent by the caller. On back it returns a result code that encodes that
 * flag.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.Map;

public class VerifyAccountSuccessActivity extends LogActivity {

    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvTips;
    /**
     * Boolean extra; if it is missing, isAdult stays false and the screen shows the minor's
     * version.
     */
    public static final String EXTRA_IS_ADULT = "EXTRA_IS_ADULT";

    private boolean isAdult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_verify_account_success);

        if (getIntent()!=null) {
            isAdult = getIntent().getBooleanExtra(EXTRA_IS_ADULT,false);
        }
        tvFirst = findViewById(R.id.tv_first);
        tvSecond = findViewById(R.id.tv_second);
        tvTips = findViewById(R.id.tv_tips);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDSDKLogUtils.logAppealGuide("1");
                Intent intent = new Intent(VerifyAccountSuccessActivity.this, WebActivity.class);
                intent.putExtra("url", HttpConstant.getAppealUrl());
                startActivity(intent);
            }
        });
        if (isAdult){
            // INVISIBLE hides the appeal link for adults but keeps its space in the layout.
            tvSecond.setVisibility(View.INVISIBLE);
        }else {
            tvTips.setText("未成年，游戏角色将受到相关法律法规限制\n如有疑问可前往网易大神人脸识别申诉");
        }
    }

    @Override
    public void onBackPressed() {
        // Every back path, including the system back key, arrives here, so the caller always gets
        // 2 for an adult and 6 for a minor. The result is set before super finishes the activity.
        setResult(isAdult?2:6);
        IDSDKLogUtils.logBackGame(isAdult?"2":"1");
        super.onBackPressed();
    }

    @Override
    public Map<String, Object> getPageParams() {
        // Logs status "2" for an adult and "1" for a minor, matching the codes used in
        // onBackPressed.
        pageParams.put("status",isAdult?"2":"1");
        return super.getPageParams();
    }

    @Override
    public String getPageKey() {
        return "139";
    }
}
