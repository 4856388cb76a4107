/*
 * Wraps an EditText so that its focus, click and editor-action callbacks first hand control to an
 * optional editor object before reaching the caller. The constructors run init, which reads the
 * XML maxLength and creates that editor only when the context check passes. init then registers
 * its own listeners through super, so the overridden setters only store the caller's listeners in
 * a ListenerInfo holder. Each of those internal listeners reads the holder at event time. The
 * public editor methods do nothing when the editor is null.
 */
package com.solsanor.mobile.link.widget.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ExpandEditText extends EditText {

    /**
     * Stays null when the context check fails, so every use is null-checked.
     */
    @Nullable
    private a editor;
    /**
     * Holds the caller's listeners; read at event time, so a listener set after construction still
     * fires.
     */
    private ListenerInfo listenerInfo;

    public ExpandEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(21)
    public ExpandEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private a createEditor(Context context, int maxLength) {
        return new a(context, this, maxLength);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        int maxLength;
        // Listener info is created lazily and kept if it already exists, because the super
        // constructor may call the overridden setters before init runs.
        listenerInfo = getListenerInfo();
        // maxLength is -1 when there are no attrs, when the Android-namespace attribute is absent,
        // or when reading it throws; android:maxLength="20" gives 20.
        if (attrs != null) {
            try {
                maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
            } catch (Exception e) {
                maxLength = -1;
            }
        } else {
            maxLength = -1;
        }
        // The expanded editor is only created when the context supports it
        editor = com.solsanor.mobile.link.h.b.b(context) ? createEditor(context, maxLength) : null;
        // Calling super keeps this listener out of ListenerInfo, so the caller can replace their
        // own listener without removing this one.
        super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus triggers the editor call; losing focus is just forwarded.
                if (hasFocus && editor != null) {
                    b.a().a(ExpandEditText.this, editor);
                }
                if (getListenerInfo().focusChangeListener != null) {
                    getListenerInfo().focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        // Clicks make the same call as focus, so a view that already has focus and gets no new
        // focus event still reaches it.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (editor != null) {
                    b.a().a(ExpandEditText.this, editor);
                }
                if (getListenerInfo().clickListener != null) {
                    getListenerInfo().clickListener.onClick(v);
                }
            }
        });
        super.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The editor call runs before the caller's listener, whatever that listener
                // returns.
                if (editor != null) {
                    b.a().a(editor);
                }
                if (getListenerInfo().editorActionListener != null) {
                    return getListenerInfo().editorActionListener.onEditorAction(v, actionId, event);
                }
                // Returning false with no listener leaves TextView's default action handling in
                // place.
                return false;
            }
        });
    }

    /**
     * Creates the holder on first use and returns that same instance on every later call.
     */
    private ListenerInfo getListenerInfo() {
        if (listenerInfo != null) {
            return listenerInfo;
        }
        listenerInfo = new ListenerInfo();
        return listenerInfo;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Only the caller's callback is replaced; passing null leaves the internal click handling
        // active.
        getListenerInfo().clickListener = l;
    }

    // Only listeners of the link editor action type are accepted; others are ignored
    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        // Any listener that is not a com.solsanor.mobile.link.h.b.a is dropped silently and the
        // previous one stays, so a plain OnEditorActionListener never fires here.
        if (l instanceof com.solsanor.mobile.link.h.b.a) {
            // The listener is also copied into the editor's c() object, so both refer to the same
            // one.
            getListenerInfo().editorActionListener = (com.solsanor.mobile.link.h.b.a) l;
            if (editor != null) {
                editor.c().b = getListenerInfo().editorActionListener;
            }
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        getListenerInfo().focusChangeListener = l;
    }

    public void setOnPassPlainStateChangeListener(c listener) {
        // When the editor is null the listener is dropped, not kept for later.
        if (editor != null) {
            editor.c().a = listener;
        }
    }

    public void setPassPlain(boolean passPlain) {
        if (editor != null) {
            editor.a(passPlain);
        }
    }

    /**
     * Makes the same b.a() call as an editor action, but no caller listener is notified.
     */
    public void stopExpand() {
        if (editor != null) {
            b.a().a(editor);
        }
    }

    /**
     * A null field means the matching internal listener skips forwarding.
     */
    static final class ListenerInfo {
        View.OnClickListener clickListener;
        com.solsanor.mobile.link.h.b.a editorActionListener;
        View.OnFocusChangeListener focusChangeListener;

        private ListenerInfo() {
        }
    }
}
