package com.netease.mpay.view.widget;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs the part's screens show, so that a screen that pauses can close them.
 */
public class DialogManager {
    /**
     * One list shared by every screen in the process.
     */
    private static final DialogManager INSTANCE = new DialogManager();
    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager get() {
        return INSTANCE;
    }

    public void add(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Dismisses only the dialogs still showing, then forgets all of them; each is held until then.
     */
    public void dismissAll() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
