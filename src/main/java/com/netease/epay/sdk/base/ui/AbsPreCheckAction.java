package com.netease.epay.sdk.base.ui;

import com.netease.epay.sdk.controller.BaseController;

/** A step that CommonEntranceActivity runs for a business before (or instead of) its screens. */
public abstract class AbsPreCheckAction {
    protected final SdkActivity act;
    protected final BaseController baseController;

    /**
     * CommonEntranceActivity builds subclasses by reflection, so each must keep a public
     * constructor with exactly these two parameter types.
     */
    public AbsPreCheckAction(SdkActivity act, BaseController controller) {
        this.act = act;
        this.baseController = controller;
    }

    public abstract void execute();
}
