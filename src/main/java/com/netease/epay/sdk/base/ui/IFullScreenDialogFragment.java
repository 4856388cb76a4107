package com.netease.epay.sdk.base.ui;

/** A dialog that fills the screen (its page drawn by MockDialogFragmentLayout). */
public interface IFullScreenDialogFragment {
}
