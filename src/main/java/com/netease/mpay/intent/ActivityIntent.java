package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

/**
 * The answer a screen gives the screen that opened it: delivered as its activity result, read
 * back by create.
 */
public abstract class ActivityIntent {
    static final String KEY_TYPE = "mpay_result";

    /** The answer in a screen's result: a closed screen with nothing to say is a cancel. */
    public static ActivityIntent create(int resultCode, Intent data) {
        // A null intent, a missing type or an unknown type all become CancelResult; that includes
        // FailResult's "fail".
        String type = data == null ? null : data.getStringExtra(KEY_TYPE);
        if (ErrorResult.TYPE.equals(type)) {
            return new ErrorResult(data);
        }
        if (PayReturnIntent.TYPE.equals(type)) {
            return new PayReturnIntent(data);
        }
        if (LoginResult.TYPE.equals(type)) {
            return new LoginResult(data);
        }
        if (CloseResult.TYPE.equals(type)) {
            return new CloseResult();
        }
        if (AccountPickResult.TYPE.equals(type)) {
            return new AccountPickResult();
        }
        if (PayResult.TYPE.equals(type)) {
            return new PayResult();
        }
        if (PayCancelResult.TYPE.equals(type)) {
            return new PayCancelResult();
        }
        if (ResetResult.TYPE.equals(type)) {
            return new ResetResult();
        }
        if (LoginFailResult.TYPE.equals(type)) {
            return new LoginFailResult();
        }
        if (MigrateChannelResult.TYPE.equals(type)) {
            return new MigrateChannelResult();
        }
        return new CancelResult();
    }

    protected abstract String type();

    /**
     * Writes nothing by default; a subclass adds its fields here, and its Intent constructor must
     * read the same keys.
     */
    protected void writeTo(Intent data) {
    }

    /** Gives this answer to the screen that opened the activity, and closes it. */
    public void deliver(Activity activity) {
        // The type is put first, so a subclass that writes KEY_TYPE would replace it.
        Intent data = new Intent().putExtra(KEY_TYPE, type());
        writeTo(data);
        // Always RESULT_OK: the opener tells answers apart by the type extra, never by the result
        // code.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
