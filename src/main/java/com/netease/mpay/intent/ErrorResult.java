/*
 * Carries a screen's error message and reload flag in its activity result. deliver writes them as
 * extras through writeTo, and ActivityIntent.create reads them back through the Intent
 * constructor.
 */
package com.netease.mpay.intent;

import android.content.Intent;

/**
 * The screen ended in an error; reload asks the opener to load its page again.
 */
public class ErrorResult extends ActivityIntent {
    static final String TYPE = "error";
    public final String message;
    public final boolean reload;

    public ErrorResult(String message, boolean reload) {
        this.message = message;
        this.reload = reload;
    }

    public ErrorResult(String message) {
        this(message, false);
    }

    /**
     * Missing extras come back as a null message and no reload, the same default the one-argument
     * constructor uses.
     */
    ErrorResult(Intent data) {
        this(data.getStringExtra("message"), data.getBooleanExtra("reload", false));
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected void writeTo(Intent data) {
        data.putExtra("message", message).putExtra("reload", reload);
    }
}
