/*
 * Shows a two-button payment retention dialog. onCreateView reads a message and a remaining time
 * in seconds from the arguments, inflates a discount or a plain layout, and shows one of three
 * messages: a coupon amount from BaseData, a fixed text when more than an hour remains, or a
 * countdown that updates every second. The caller's Callback sits in a static field that
 * newInstance sets and any button click clears; only the left button triggers onAbort. Dismissal
 * cancels the countdown, and when the countdown ends it reports an order-expired event and closes
 * the dialog.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.datac.ExpiredSoldierOver;
import com.netease.epay.sdk.pay.R;

import java.util.concurrent.TimeUnit;

/**
 * @description 挽留弹窗
 */
public class PayRetainDialogFragment extends SdkFragment implements View.OnClickListener {

    private static final String KEY_DISCOUNT_MSG = "discountMsg";

    private static final String KEY_TICK_COUNT = "tickCount";

    /**
     * Static, so every instance shares it; newInstance overwrites it, and a second call replaces
     * the callback of any dialog still showing.
     */
    private static Callback callback;

    private TextView tvMsg;
    private String discountMsg;
    /**
     * Remaining time in seconds from the arguments; it drives both the over-an-hour check and the
     * countdown length.
     */
    private long tickCount;

    private CountDownTimer tickCountDownTimer;

    private boolean hasDiscountMsg() {
        // True only when both coupon fields in BaseData are non-empty; the same test picks the
        // layout in onCreateView and the message in initMsg, so the two agree.
        return !TextUtils.isEmpty(BaseData.retentionCouponAmount) && !TextUtils.isEmpty(BaseData.retentionCouponDesc);
    }

    private boolean hasLongRemainTime() {
        // Strictly greater than 3600 seconds, so a tickCount of exactly 3600 falls through to the
        // countdown and starts at 60:00.
        return tickCount > TimeUnit.HOURS.toSeconds(1);
    }

    private void initMsg(View rootView) {
        // Coupon text takes priority; the countdown starts only when neither other case applies.
        if (hasDiscountMsg()) {
            showDiscountMsg(rootView);
        } else if (hasLongRemainTime()) {
            showLongTimeMsg();
        } else {
            showShortTimeMsg();
        }
    }

    public static PayRetainDialogFragment newInstance(Callback cb, String discountMsg, long tickCount) {
        callback = cb;
        PayRetainDialogFragment fragment = new PayRetainDialogFragment();
        Bundle bundles = new Bundle();
        bundles.putString(KEY_DISCOUNT_MSG, discountMsg);
        bundles.putLong(KEY_TICK_COUNT, tickCount);
        fragment.setArguments(bundles);
        return fragment;
    }

    private void showDiscountMsg(View rootView) {
        if (!TextUtils.isEmpty(BaseData.retentionCouponAmount) && !TextUtils.isEmpty(BaseData.retentionCouponDesc)) {
            int textSize2;
           // Longer amounts get smaller text: length 6 or more uses 16, exactly 5 (for example
           // 12.50) uses 20, and anything shorter uses 24.
           if (BaseData.retentionCouponAmount.length()>=6) {
               textSize2 = 16;
           } else if (BaseData.retentionCouponAmount.length() == 5) {
               textSize2 = 20;
           } else {
               textSize2 = 24;
            }
            tvMsg.setText(BaseData.retentionCouponDesc);
            // The yen sign at index 0 is fixed at 16 and the digits from index 1 to the end use
            // the size chosen above; the true flag makes both sizes dip rather than pixels.
            SpannableString s = new SpannableString("\u00A5" + BaseData.retentionCouponAmount);
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(16, true);
            s.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(textSize2, true);
            s.setSpan(span2, 1, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Relies on tv_amount being in the discount layout, which onCreateView inflates under
            // the same condition.
            TextView tvAmount = rootView.findViewById(R.id.tv_amount);
            tvAmount.setText(s);
        }
    }

    private void showLongTimeMsg() {
        tvMsg.setText(R.string.epaysdk_pay_retain_gt_hour);
    }

    private void showShortTimeMsg() {
        // Runs for tickCount seconds converted to milliseconds, ticking every 1000 ms.
        tickCountDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(tickCount), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates to whole seconds, so 59900 ms shows as 59.
                long millis = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                updateShortTimeMsg(millis);
            }

            @Override
            public void onFinish() {
                new ExpiredSoldierOver().over("orderExpired", "payRetain");
                PayRetainDialogFragment.this.dismissAllowingStateLoss();
            }
        };
        // Shows the full time right away, because the first onTick may not have run yet.
        updateShortTimeMsg(tickCount);
        tickCountDownTimer.start();
    }

    private void updateShortTimeMsg(long second) {
        // Splits the seconds into minutes and a remainder: 125 gives 2 and 5, formatted as 02:05.
        // The result goes through Html.fromHtml, so any markup in the string resource is rendered.
        long minutes = TimeUnit.SECONDS.toMinutes(second);
        second -= TimeUnit.MINUTES.toSeconds(minutes);
        String minStrFormat = getString(R.string.epaysdk_pay_retain_lt_hour, String.format("%02d:%02d", minutes, second));
        tvMsg.setText(Html.fromHtml(minStrFormat));
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog, but only btn_left calls onAbort. The static callback
        // is cleared after every click.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.btn_left) {
            if (callback != null) {
                callback.onAbort();
            }
        }
        callback = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments tickCount stays 0, and without a discount this gives a countdown of
        // zero length that ends at once.
        Bundle bundle = getArguments();
        if (bundle != null) {
            discountMsg = bundle.getString(KEY_DISCOUNT_MSG);
            tickCount = bundle.getLong(KEY_TICK_COUNT);
        }
        View contentView;
        if (hasDiscountMsg()) {
            contentView = inflater.inflate(R.layout.epaysdk_frag_pay_retain_discount, null);
        } else {
            contentView = inflater.inflate(R.layout.epaysdk_frag_pay_retain, null);
        }
        Button btnLeft = contentView.findViewById(R.id.btn_left);
        Button btnRight = contentView.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        this.tvMsg = contentView.findViewById(R.id.tv_msg);
        initMsg(contentView);
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops further ticks and keeps onFinish from reporting expiry after the dialog
        // is gone. The timer is null when no countdown was started.
        if (tickCountDownTimer != null) {
            tickCountDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog window exists: 280 dp wide, with the height wrapping the
        // content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Supplied through newInstance; onAbort runs only after a left-button click.
     */
    public interface Callback {
        void onAbort();
    }
}
