/*
 * Lets a text field be edited through a floating dialog when the screen is landscape, and act as a
 * normal EditText otherwise. The mode is chosen once in init from LinkUtils.isLandscape. In
 * landscape the field takes no focus and a click opens its FloatEditorDialog. The click, focus and
 * editor-action setters only record the caller's listeners in ListenerInfo; wrappers installed on
 * the superclass forward to them. Dialogs are registered in the shared
 * FePresentController.presentState while holding the controller's lock. In landscape, focus is
 * kept as a view tag written by updateFocused and read by checkViewFocusedTag.
 */
package com.netease.mobile.link.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mobile.link.FePresentController;
import com.netease.mobile.link.LinkMarker;
import com.netease.mobile.link.LinkUtils;
import com.netease.mobile.link.Logger;

public class ExpandEditText extends EditText {

    /**
     * 初始化视图
     * @param context    上下文
     * @param attrs      布局参数
     */
    public final void init(Context context, AttributeSet attrs) {
        // Kept if it already exists, because the super constructor may call the overridden
        // setters (a click handler declared in the layout) before init runs.
        listenerInfo = getListenerInfo();
        // -1 means no limit; the dialog adds a length filter only when the value is above zero.
        int maxLength = -1;
        try {
            // Reads android:maxLength from the layout, so maxLength="20" gives 20; with no
            // attribute or no attrs it stays -1.
            maxLength = attrs == null ? maxLength : attrs.getAttributeIntValue(
                ANDROID_API, "maxLength", maxLength);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        passPlain = LinkUtils.isLandscape(context);
        floatEditor = passPlain ? new FloatEditorDialog(context, this, maxLength) : null;

        if (passPlain) {
            // In landscape the field never holds focus or shows a cursor, so the keyboard types
            // into the dialog's editor and a tap only triggers the click wrapper.
            setFocusable(false);
            setCursorVisible(false);
        } else {
            // In portrait, real focus changes are forwarded here, because the overridden
            // setOnFocusChangeListener only stores the listener and never installs it.
            super.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (getListenerInfo().focusListener != null) {
                        getListenerInfo().focusListener.onFocusChange(v, hasFocus);
                    }
                }
            });
        }

        // Installed in both modes; in portrait floatEditor is null, so only the caller's click
        // listener runs.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatEditor != null) {
                    FePresentController controller = FePresentController.getInstance();
                    ExpandEditText text = ExpandEditText.this;
                    FloatEditorDialog dialog = text.floatEditor;
                    // Locks on the shared controller so that checking and replacing
                    // controller.presentState happen as one step with the dismiss listener in
                    // FloatEditorDialog.
                    synchronized (controller) {
                        Logger.logDebug("MobileLink", "FEPresentController: show: " + text + " " + dialog);
                        // The dialog opens only while the field is visible.
                        if (text != null && dialog != null && text.getVisibility() == View.VISIBLE) {
                            FePresentController.PresentState current = controller.presentState;
                            // Opens only when there is no present state, the state holds another
                            // dialog, or this dialog is hidden, so tapping again while it is open
                            // does nothing.
                            if (current == null || !current.isDialog(dialog) || !dialog.isShowing()) {
                                FePresentController.PresentState previous = controller.presentState;
                                // The previous state's layout listener is removed before that
                                // state is replaced.
                                if (previous != null) {
                                    previous.removeLayoutListener();
                                }
                                controller.presentState = new FePresentController.PresentState(text, dialog);
                                dialog.show();
                            }
                        }
                    }
                }

                // The caller's listener is looked up at click time, so a listener set after init
                // is still called, after the dialog logic.
                if (getListenerInfo().clickListener != null) {
                    getListenerInfo().clickListener.onClick(v);
                }
            }
        });

        // An IME action closes the float editor first; it returns false when no listener is set,
        // so default action handling goes on.
        super.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (floatEditor != null) {
                    FePresentController.getInstance().dismiss(floatEditor);
                }

                if (getListenerInfo().editorActionListener != null) {
                    return getListenerInfo().editorActionListener.onEditorAction(v, actionId, event);
                } else {
                    return false;
                }
            }
        });
    }

    public void stopExpand() {
        // In portrait there is no dialog, so this does nothing.
        if (floatEditor != null) {
            FePresentController.getInstance().dismiss(floatEditor);
        }
    }

    public void setPassPlain(boolean passPlain) {
        if (floatEditor != null) {
            floatEditor.getClass();
        }
    }

    public void setOnPassPlainStateChangeListener(final LinkMarker listener) {

        if (floatEditor != null) {
            floatEditor.getActionHolder().getClass();
        }
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener l) {
        // Only EditorActionClickListener instances are kept; any other listener type is ignored.
        // The same listener goes to the dialog's ActionHolder so its confirm runs the same
        // callback.
        if (l instanceof LinkUtils.EditorActionClickListener) {
            getListenerInfo().editorActionListener = (LinkUtils.EditorActionClickListener) l;
            if (floatEditor != null) {
                floatEditor.getActionHolder().actionListener = getListenerInfo().editorActionListener;
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stored; the wrapper installed in init calls it.
        getListenerInfo().clickListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        getListenerInfo().focusListener = onFocusChangeListener;
    }

    /**
     * Called by the dialog on show (true) and dismiss (false). It ignores plain EditTexts and
     * portrait fields; otherwise it records "1" or "0" in the tag and calls the focus listener as
     * if focus had changed.
     */
    public static void updateFocused(EditText editText, boolean isFocused) {
        if (!(editText instanceof ExpandEditText)) {
            return;
        }

        Logger.logDebug("MobileLink", "updateFocused: " + editText + " " + isFocused);
        ExpandEditText ee = (ExpandEditText) editText;
        if (!ee.passPlain) {
            Logger.logDebug("MobileLink", "updateFocused: not landscape, update ignore");
            return;
        }

        ee.setTag(TAG_ID, isFocused ? "1" : "0");

        if (ee.getListenerInfo().focusListener != null) {
            ee.getListenerInfo().focusListener.onFocusChange(ee, isFocused);
        }
    }

    /**
     * A null editText gives false. Plain EditTexts and portrait fields report real focus; a
     * landscape field is focused only if its tag is "1", so an unset tag gives false.
     */
    public static boolean checkViewFocusedTag(EditText editText) {
        if (!(editText instanceof ExpandEditText)) {
            return editText != null && editText.isFocused();
        } else {
            ExpandEditText ee = (ExpandEditText) editText;
            if (!ee.passPlain) {
                Logger.logDebug("MobileLink", "checkFocused: not landscape, direct isFocused");
                return ee.isFocused();
            } else {
                return editText != null && "1".equals(editText.getTag(TAG_ID));
            }
        }
    }

    /**
     * Key for setTag and getTag that holds the landscape focus flag.
     */
    private static final int TAG_ID = -60875;

    /**
     * Overwritten in init for every constructor.
     */
    public boolean passPlain = true;

    /**
     * Null in portrait; every use checks for null.
     */
    public FloatEditorDialog floatEditor;

    /**
     * Holds the listeners callers passed in, since the superclass only ever gets the wrappers.
     */
    public static final class ListenerInfo {
        /**
         * 点击回调
         */
        public OnClickListener clickListener;

        /**
         * 输入动作回调
         */
        public LinkUtils.EditorActionClickListener editorActionListener;

        public OnFocusChangeListener focusListener;
    }
    /**
     * Created on demand by getListenerInfo.
     */
    public ListenerInfo listenerInfo;

    /**
     * After the first call, every call returns the same instance.
     */
    private ListenerInfo getListenerInfo() {
        if (listenerInfo != null) {
            return listenerInfo;
        }
        listenerInfo = new ListenerInfo();
        return listenerInfo;
    }
    
    public ExpandEditText(Context context) {
        // Each constructor runs init after the superclass is built.
        super(context);

        init(context, null);
    }

    public ExpandEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ExpandEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * XML namespace used to read android: attributes from the AttributeSet.
     */
    public static final String ANDROID_API = "http://schemas.android.com/apk/res/android";
}
