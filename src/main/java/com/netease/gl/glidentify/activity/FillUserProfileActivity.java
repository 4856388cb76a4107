/*
 * Collects a name and an 18-character identity number, validates them as the user types, and
 * routes to the next verification screen using an age derived from the birth date inside the
 * number. Text and focus listeners call checkUserId, checkUserName and updateNextState to toggle
 * the clear icons, the error row and the next button. The button click repeats the checks, then
 * starts FaceDetectActivity for an age of 14 or more, otherwise ParentSmsVerifyActivity, both with
 * request code 1. A result that IdentifyResult.isVerifyEndType accepts is passed straight back to
 * the caller, and back navigation returns code 4.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.statusbar.QMUIStatusBarHelper;
import com.netease.gl.glidentify.statusbar.StatusbarHelper;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.KeyBoardUtils;
import com.netease.gl.glidentify.utils.TimeUtils;
import com.netease.gl.glidentify.view.GlIdentifyStatusBarView;

import java.util.regex.Pattern;

/**
 * 信息登记界面
 */
public class FillUserProfileActivity extends LogActivity {

    /**
     * Anchored pattern: a six-digit prefix not starting with 0, a year starting with 18, 19, 2 or
     * 3, a month from 01 to 12, a day, three digits and a final digit or X/x. Because of the
     * anchors, only input of exactly 18 characters can match.
     */
    private static final String USER_ID_PATTERN = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
    private static final int USER_ID_ERROR = 0x03;
    private static final int USER_ID_EMPTY = 0x01;
    private static final int USER_NAME_EMPTY = 0x02;
    private static final int USER_PROFILE_CORRECT = 0x04;
    private static final int USER_ID_NOT_ADULT = 0x05;

    /**
     * Compiled lazily on the first checkUserId call and reused afterwards.
     */
    private Pattern pattern;

    private TextView tvNext;
    private LinearLayout llError;
    private TextView tvError;
    private EditText etId;
    private EditText etName;
    private ImageView ivNameClear;
    private ImageView ivIdClear;
    private GlIdentifyStatusBarView mStatusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_fill_user_profile);
        mStatusBarView = (GlIdentifyStatusBarView) findViewById(R.id.status_bar_view);
        // The status bar view gets a translucent black background only when the helper reports the
        // default status bar type.
        if (QMUIStatusBarHelper.isStatusBarTypeDefault()) {
            mStatusBarView.setStatusBarColor(getResources().getColor(R.color.gl_identify_translucence_black));
        }
        etId = findViewById(R.id.et_id);
        etName = findViewById(R.id.et_name);
        tvError = findViewById(R.id.tv_error);
        llError = findViewById(R.id.ll_error);
        tvNext = findViewById(R.id.tv_next);
        ivNameClear = findViewById(R.id.iv_name_clear);
        ivIdClear = findViewById(R.id.iv_id_clear);
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (etName.getText() != null && !TextUtils.isEmpty(etName.getText().toString())) {
                        ivNameClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });
        // Gaining focus hides the error row while the user edits; losing focus shows it only for a
        // malformed number, not for an empty field.
        etId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llError.setVisibility(View.GONE);
                    if (etId.getText() != null && !TextUtils.isEmpty(etId.getText().toString())) {
                        ivIdClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivIdClear.setVisibility(View.GONE);
                    if (checkUserId() == USER_ID_ERROR) {
                        llError.setVisibility(View.VISIBLE);
                    } else {
                        llError.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Tapping the content area outside the fields hides the soft keyboard.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideSoftInput(v);
            }
        });

        ivIdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etId.setText("");
            }
        });
        ivNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });

        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs validation, so the next button and the error row follow the
                // current text.
                updateNextState();
                if (etId.getText() != null && !TextUtils.isEmpty(etId.getText().toString())) {
                    ivIdClear.setVisibility(View.VISIBLE);
                } else {
                    ivIdClear.setVisibility(View.GONE);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextState();
                if (etName.getText() != null && !TextUtils.isEmpty(etName.getText().toString())) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the number, so with both fields empty only the name
                // toast appears.
                if (checkUserName() != USER_PROFILE_CORRECT) {
                    ToastUtil.showToast(FillUserProfileActivity.this, "请填写真实姓名");
                    return;
                }

                int checkUserID = checkUserId();
                if (checkUserID == USER_ID_EMPTY) {
                    ToastUtil.showToast(FillUserProfileActivity.this, "请填写证件号码");
                    return;
                } else if (checkUserID == USER_ID_ERROR) {
                    ToastUtil.showToast(FillUserProfileActivity.this, "请输入正确的证件号码");
                    return;
                }

                // adults go to face detection, minors to parent SMS verification
                if (isAdult()) {
                    Intent intent = new Intent(FillUserProfileActivity.this, FaceDetectActivity.class);
                    intent.putExtra("id", etId.getText().toString());
                    intent.putExtra("name", etName.getText().toString());
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(FillUserProfileActivity.this, ParentSmsVerifyActivity.class);
                    intent.putExtra("id", etId.getText().toString());
                    intent.putExtra("name", etName.getText().toString());
                    startActivityForResult(intent, 1);
                }
                KeyBoardUtils.hideSoftInput(FillUserProfileActivity.this);
                // Logs "0" for the face path and "1" for the parent SMS path; isAdult is evaluated
                // again here on the same text.
                IDSDKLogUtils.logIdentifyImportId(isAdult() ? "0" : "1");
            }
        });
    }

    /**
     * Checks the number first. While it is invalid, the button stays disabled and the error row
     * appears only once the text reaches 18 characters, so a half-typed number shows no error. The
     * button is enabled only when the number is valid and the name is non-empty.
     */
    public void updateNextState() {
        if (checkUserId() != USER_PROFILE_CORRECT) {
            tvNext.setEnabled(false);
            if (etId.getText() != null && etId.getText().toString().length() >= 18) {
                llError.setVisibility(View.VISIBLE);
            }
            return;
        }
        llError.setVisibility(View.GONE);
        if (checkUserName() != USER_PROFILE_CORRECT) {
            tvNext.setEnabled(false);
            return;
        }
        tvNext.setEnabled(true);
    }

    public int checkUserId() {
        if (pattern == null) {
            pattern = Pattern.compile(USER_ID_PATTERN);
        }

        if (etId.getText() == null || TextUtils.isEmpty(etId.getText().toString())) {
            return USER_ID_EMPTY;
        }

        // getAge is reached only after the pattern matches; a negative age, such as -1 when
        // parsing fails, still marks the number as invalid.
        if (!pattern.matcher(etId.getText().toString()).find() || getAge() < 0) {
            return USER_ID_ERROR;
        }
        return USER_PROFILE_CORRECT;
    }

    public int checkUserName() {
        if (etName.getText() == null || TextUtils.isEmpty(etName.getText().toString())) {
            return USER_NAME_EMPTY;
        }
        return USER_PROFILE_CORRECT;
    }

    public boolean isAdult() {
        // The threshold is 14: an age of 14 returns true and 13 returns false, and the -1 from an
        // unreadable number counts as under 14.
        return !(getAge() < 14);
    }

    /**
     * Extracts the birth date and converts it with TimeUtils.getAge. It returns -1 when the field
     * is empty, when the length is neither 15 nor 18, or when the age text is not an integer.
     */
    public int getAge() {
        if (etId.getText() == null || TextUtils.isEmpty(etId.getText().toString())) {
            return -1;
        }
        String idText = etId.getText().toString();
        String idDate = null;
        // For 15 characters, positions 6 to 11 hold a two-digit year, month and day, and "19" is
        // prefixed. For 18 characters, positions 6 to 13 are taken as they are, e.g. 20050101 at
        // those positions yields "20050101".
        if (idText.length() == 15) {
            idDate = "19" + idText.substring(6, 12);
        } else if (idText.length() == 18) {
            idDate = idText.substring(6, 14);
        }
        if (TextUtils.isEmpty(idDate)) {
            return -1;
        }
        try {
            return Integer.parseInt(TimeUtils.getAge(idDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Code 4 is the same code the entry screen reports when the guide dialog is declined, and
        // the entry screen forwards it as the final outcome.
        setResult(4);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave this form open.
        if (IdentifyResult.isVerifyEndType(resultCode)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void setSystemBarColor() {
        // The status bar uses the dark primary color when
        // QMUIStatusBarHelper.setStatusBarLightMode returns true, and transparent otherwise.
        if (QMUIStatusBarHelper.setStatusBarLightMode(this)) {
            StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_colorPrimaryDark));
        } else {
            StatusbarHelper.colorStatusBar(this, getResources().getColor(R.color.gl_identify_transparent));
        }
    }

    @Override
    public String getPageKey() {
        return "136";
    }
}
