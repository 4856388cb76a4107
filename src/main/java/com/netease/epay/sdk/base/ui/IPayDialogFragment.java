package com.netease.epay.sdk.base.ui;

/** A pay page: it takes the activity's content, drawn as a dialog (MockDialogFragmentLayout). */
public interface IPayDialogFragment {
}
