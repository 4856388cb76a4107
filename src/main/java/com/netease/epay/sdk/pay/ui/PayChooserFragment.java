/*
 * Lists the home page answer's pay methods as plain rows in a dialog-like layout and marks the one
 * in PayData.nowPayChooser. A tap writes the pick to that shared field, then asks the
 * PayingActivity to update its card and show the verify page for it. Back either returns to that
 * page or leaves the cashier.
 */
package com.netease.epay.sdk.pay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;
import com.netease.epay.sdk.pay.listener.BackPressedListener;
import com.netease.epay.sdk.pay.presenter.EpayPayFragPresenter;

/** The pay methods of the home page; a pick goes back to its verify page. */
public class PayChooserFragment extends SdkFragment implements IPayDialogFragment, BackPressedListener {
    public static void showPayChooserFragment(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayChooserFragment(), activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The title row comes first, and the method rows follow in the answer's order.
        list.addView(row("选择付款方式", 17, Gravity.CENTER));
        // With no answer, or no method list, only the title shows.
        if (PayData.payingResp != null && PayData.payingResp.payMethods != null) {
            for (final PayMethodInfo method : PayData.payingResp.payMethods) {
                // The mark is by identity: the chosen method must be the same object as the one in
                // the list, not an equal copy.
                TextView row = row((method == PayData.nowPayChooser ? "● " : "○ ") + method.title, 15, Gravity.START);
                row.setOnClickListener(v -> {
                    // The pick is stored before the activity calls because both read
                    // nowPayChooser; when the host is not a PayingActivity, the pick is stored but
                    // no page changes.
                    PayData.nowPayChooser = method;
                    if (getActivity() instanceof PayingActivity) {
                        ((PayingActivity) getActivity()).setPayingCardFromChosen();
                        ((PayingActivity) getActivity()).showCurrentPayFragment();
                    }
                });
                list.addView(row);
            }
        }
        return new MockDialogFragmentLayout(getActivity(), list);
    }

    /**
     * Builds one row with its text size in sp, 16dp padding on every side and dark grey text.
     */
    private TextView row(String text, int sp, int gravity) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(gravity);
        int pad = UiUtil.dp2px(getActivity(), 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Back returns to the chosen method's page, or leaves when none is chosen. */
    @Override
    public boolean handleBackPressed() {
        if (PayData.nowPayChooser != null && getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).showCurrentPayFragment();
        } else {
            EpayPayFragPresenter.leave(getActivity());
        }
        // Always true, so the activity never handles back itself while this list shows.
        return true;
    }
}
