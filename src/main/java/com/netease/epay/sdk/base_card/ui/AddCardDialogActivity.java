package com.netease.epay.sdk.base_card.ui;

import com.netease.epay.sdk.base.ui.FragmentDialogActivity;

/** The add-card dialog of the card part (base_card); nothing opens it in this build. */
public class AddCardDialogActivity extends FragmentDialogActivity {
}
