package com.netease.epay.sdk.base.ui;

import android.view.View;

import com.netease.epay.sdk.pay.R;

/** A full page of a flow in its activity's content; the next page goes on top, back returns. */
public class FullSdkFragment extends SdkFragment {
    protected void back(View v) {
        // Pages added with addNextFragment2Activity are on the back stack. The first page has no
        // entry, so back passes to the activity.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected void addNextFragment2Activity(FullSdkFragment next) {
        // If the activity is gone or finishing, the next page is silently dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Tagged by class name. commitAllowingStateLoss lets this run after the state is
            // saved, but the change may then be lost on restore.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, next,
                    next.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
