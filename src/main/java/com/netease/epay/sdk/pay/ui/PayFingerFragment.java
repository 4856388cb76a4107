/*
 * Verifies a payment with the device's fingerprint. When pay() runs, a request goes to the system
 * fingerprint service. On a match, onPay receives a JSON object whose challengeType is
 * "fingerprint". An unrecognised finger only shows a toast, and the same request keeps listening.
 * The CancellationSignal in listening lets a repeated pay() or onDestroy end the request in
 * flight.
 */
package com.netease.epay.sdk.pay.ui;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/** The verify page of the device's fingerprint (offered only where the device has the hardware). */
public class PayFingerFragment extends PayFragment implements IPayDialogFragment {
    /**
     * The signal of the current fingerprint request, or null before the first pay().
     */
    private CancellationSignal listening;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = Method.PayFinger;
        initView(root);
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    @Override
    void pay() {
        super.pay();
        FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(android.content.Context.FINGERPRINT_SERVICE);
        // Cancels the earlier request so only one set of callbacks stays active.
        if (listening != null) {
            listening.cancel();
        }
        listening = new CancellationSignal();
        // No crypto object and flags 0. A null handler sends the callbacks to the main looper.
        manager.authenticate(null, listening, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                JSONObject data = new JSONObject();
                LogicUtil.jsonPut(data, "challengeType", "fingerprint");
                onPay(data);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a finger that does not match. The toast reads "Fingerprint
                // verification failed, please retry", and the request keeps waiting.
                ToastUtil.show(getActivity(), "指纹验证失败，请重试");
            }
        }, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sensor from listening once the page is gone.
        if (listening != null) {
            listening.cancel();
        }
    }
}
