package com.netease.epay.sdk.base.ui;

import androidx.fragment.app.DialogFragment;

/** The SDK's fragments: a dialog, or a page when added to the activity's content. */
public class SdkFragment extends DialogFragment {
}
