/*
 * Collects a name and an identity number, checks that both are filled, and encrypts each one with
 * AES under a key taken from the top controller bus. Each result is Base64-encoded and posted to
 * check_identity_info.htm. On success the next page opens: either one built by the static provider
 * given to getInstance, or a CardBankDetailFragment made from the bank list stored in the
 * arguments. Every screen event goes through trackData, so getInstance should create the fragment
 * so that the arguments and the provider are in place.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RealNameVerifyFragment extends FullSdkFragment {

    private EditText etName;
    private ContentWithSpaceEditText etIdentity;
    /**
     * Static, so it is shared by every instance and replaced on each getInstance call; a null
     * provider makes a successful check fall back to CardBankDetailFragment.
     */
    private static FragParamsProvider sFragParamsProvider;

    /**
     * Stores the bank list under the addcard_support_banks key that initView reads back, and sets
     * the shared provider as a side effect.
     */
    public static RealNameVerifyFragment getInstance(String banksInfo, FragParamsProvider fragParamsProvider) {
        sFragParamsProvider = fragParamsProvider;
        RealNameVerifyFragment fragment = new RealNameVerifyFragment();
        Bundle args = new Bundle();
        args.putString("addcard_support_banks", banksInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the page entry once per creation, with no page or element name.
        trackData(null,null,"enter",null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.epaysdk_frag_realname_verify, null);
        initView(layout);
        return layout;
    }

    @Override
    protected void back(View v) {
        super.back(v);
        trackData("topNavigationBar", "back", "click", null);
    }

    private String banksInfoJson;
    private void initView(final View layout) {
        // Arguments are absent when the fragment was not made by getInstance; banksInfoJson then
        // stays null and is passed on as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            banksInfoJson = bundle.getString("addcard_support_banks");
        }

        etName = layout.findViewById(R.id.etName);
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Start 0 with nothing replaced means text was inserted at the beginning, as when
                // the first character goes into an empty field, so the input event is logged then
                // rather than on every keystroke.
                if (start == 0 && before == 0) {
                    trackData(null, "nameInput", "input", null);
                }
            }
        });
        etIdentity = layout.findViewById(R.id.etIdentity);
        etIdentity.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the content becomes exactly one character long, which includes
                // deleting back down to one character.
                if (s != null && s.length() == 1) {
                    trackData(null, "identityNoInput", "input", null);
                }
            }
        });
        Button btnNext = layout.findViewById(R.id.btnNext);
        // Only the identity field is registered with the button helper; the name is instead
        // checked for emptiness in the click handler.
        editBindButtonUtil = new EditBindButtonUtil(btnNext);
        editBindButtonUtil.addEditText(etIdentity);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String trueName = etName.getText().toString();
                if (TextUtils.isEmpty(trueName)) {
                    ToastUtil.show(getActivity(), "请填写本人姓名");
                    return;
                }
                // The identity number is read with its display spaces removed before it is
                // validated and encrypted.
                final String certNo = etIdentity.getTextWithoutSpace();
                if (TextUtils.isEmpty(certNo)) {
                    ToastUtil.show(getActivity(), "请输入身份证号");
                    return;
                }
                trackData(null, "nextButton", "click", null);
                // Both fields use the same key, taken from the current top bus, and each
                // ciphertext is Base64-encoded so it can travel as a JSON string.
                String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
                String encodeTrueName = SdkBase64.encode(AES.encode(trueName, key));
                String encodeCertNo = SdkBase64.encode(AES.encode(certNo, key));
                JSONObject content = new JsonBuilder().build();
                LogicUtil.jsonPut(content, "trueName", encodeTrueName);
                LogicUtil.jsonPut(content, "certNo", encodeCertNo);
                HttpClient.startRequest("check_identity_info.htm", content, false, getActivity(), new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object data) {
                        Map<String, String> trackParamsMap = new HashMap<>();
                        trackParamsMap.put("result", "SUCCESS");
                        trackParamsMap.put("frid", clientRequestId);
                        trackData(null, "nextButton", "callResult", trackParamsMap);

                        FullSdkFragment frag;
                        // The plain name and number, not the encrypted ones, are handed to the
                        // next page.
                        if (sFragParamsProvider != null) {
                            //如果有外部的参数提供者
                            frag = sFragParamsProvider.getObjFragment(trueName, certNo);
                        } else {
                            //使用自身参数
                            frag = CardBankDetailFragment.getInstance(banksInfoJson, trueName, certNo);
                        }
                        addNextFragment2Activity(frag);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse responseBean) {
                        Map<String, String> trackParamsMap = new HashMap<>();
                        trackParamsMap.put("result", "FAILED");
                        trackParamsMap.put("errorSource", "after");
                        trackParamsMap.put("errorCode", responseBean.retcode);
                        trackParamsMap.put("errorMsg", responseBean.retdesc);
                        trackParamsMap.put("frid", clientRequestId);
                        trackData(null, "nextButton", "callResult", trackParamsMap);
                        // Returns the base decision, so the tracking here leaves the normal
                        // failure handling unchanged.
                        return super.parseFailureBySelf(responseBean);
                    }
                });
            }
        });
    }

    EditBindButtonUtil editBindButtonUtil;

    /**
     * A null map is replaced with a new one; a supplied map is changed in place by the added
     * isRealName entry. Events are filed under the cardBind category and the twoElementsVerify
     * page.
     */
    public void trackData(String page, String element, String event, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("isRealName", String.valueOf(BaseData.isRealName()));
        EpayDaTrackUtil.trackEvent("cardBind", "twoElementsVerify", page, element, event, params);
    }

    /**
     * Lets a caller choose the page shown after a successful check; it receives the unencrypted
     * name and certificate number.
     */
    public interface FragParamsProvider {
        /**
         * 提供准备跳转的下一页面
         *
         * @param trueName 真实姓名
         * @param certNo   证件号码
         */
        FullSdkFragment getObjFragment(String trueName, String certNo);
    }
}
