/*
 * Shows a bottom-anchored, non-dimming dialog with its own FloatEditorText that edits a target
 * EditText. Each edit is copied straight back to the target and trimmed to maxLength. show marks
 * the target focused, copies its hint and text into the editor, and installs a dismiss listener.
 * Under the FePresentController lock that listener hides the soft keyboard and clears presentState
 * when the state belongs to this dialog. The confirm button, the IME action and the back key all
 * hide the keyboard and dismiss through the controller. A layout strategy chosen by SDK version
 * sets the window size and decides which touches close the dialog. dismiss marks the target
 * unfocused again.
 */
package com.netease.mobile.link.widget.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mobile.link.CustomClickListener;
import com.netease.mobile.link.FePresentController;
import com.netease.mobile.link.LinkUtils;
import com.netease.mobile.link.Logger;
import com.netease.mobile.link.NotchScreen;
import com.netease.mobile.link.R;
import com.netease.mobile.link.SafeDialog;

/**
 * 浮动编辑框
 */
public final class FloatEditorDialog extends SafeDialog implements FloatEditorText.KeyPreImeListener {

    /**
     * After the base dismiss, the target's focus tag becomes "0" and its focus listener is told,
     * for landscape ExpandEditTexts only.
     */
    @Override
    public final void dismiss() {
        super.dismiss();

        // 更新焦点状态
        ExpandEditText.updateFocused(targetEditText, false);
    }

    /**
     * 创建布局策略
     */
    public final LayoutStrategy createLayoutStrategy() {
        // Below Ice Cream Sandwich the window fills the screen; otherwise it is full width and
        // only as tall as its content.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new FullScreenLayout()
                : new WrapContentLayout();
    }

    /**
     * 布局策略基类
     */
    public abstract class LayoutStrategy {

        /**
         * 执行布局
         *
         * @param window
         */
        public abstract void applyLayout(Window window);

        /**
         * 处理事件
         *
         * @param event
         */
        public abstract void handleTouch(MotionEvent event);
    }

    /**
     * 全屏布局策略
     */
    public final class FullScreenLayout extends LayoutStrategy {

        @Override
        public final void applyLayout(Window window) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        public final void handleTouch(MotionEvent event) {
            // 对话框全屏时，点击输入窗口上方的区域需要手动隐藏键盘
            if (event.getAction() == MotionEvent.ACTION_UP) {
                View inputWindow = findViewById(R.id.mobile_link__input_window);
                if (inputWindow != null) {
                    int inputWindowTopY = inputWindow.getTop();
                    if ((int) event.getY() < inputWindowTopY) {
                        hideKeyboard();
                    }
                }
            }
        }
    }

    /**
     * 包裹内容布局策略
     */
    public final class WrapContentLayout extends LayoutStrategy {

        @Override
        public final void applyLayout(Window window) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public final void handleTouch(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                hideKeyboard();
            }
        }
    }

    public LayoutStrategy layoutStrategy;

    /**
     * True only when every bit of flag is set in value, e.g. value 0x81 with flag 0x80 gives true.
     */
    public final boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /**
     * The delete button shows only while the editor has text and focus; otherwise it is GONE and
     * takes no space.
     */
    public static void updateDeleteButton(FloatEditorDialog dialog) {
         if (dialog.inputEditor != null && dialog.deleteButton != null) {
             if (!dialog.inputEditor.getText().toString().equals("")
                     && dialog.inputEditor.isFocused()) {
                 dialog.deleteButton.setVisibility(View.VISIBLE);
             } else {
                 dialog.deleteButton.setVisibility(View.GONE);
             }
        }
    }

    /**
     * 构造
     *
     * @param context    上下文
     * @param editText   输入框
     */
    public FloatEditorDialog(final Context context, EditText editText, int maxLength) {
        super(context, R.style.MobileLink_FloatEditor);

        // The application context is kept for system services, with the given context as a
        // fallback when it is null.
        appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }

        this.getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.mobile_link__float_editor);
        layoutStrategy = createLayoutStrategy(); // 根据系统定
        layoutStrategy.applyLayout(getWindow());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 不变暗背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); // 窗口外的触摸交给后面的窗口
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH); // 接收窗口外的触摸事件

        // 为对话框中的按钮条设置挖孔填充
        if (LinkUtils.isLandscape(context)) {
            NotchScreen notchScreen = NotchScreen.getInstance(context);
            // In landscape, the input window gets padding so the button bar clears a display
            // cutout.
            View innerView = findViewById(R.id.mobile_link__input_window);
            notchScreen.applyCutoutPadding(context, getWindow(), new NotchScreen.CutoutInfo[]{
                    new NotchScreen.CutoutInfo(innerView, 3)});
        }

        targetEditText = editText;
        this.maxLength = maxLength;

        inputEditor = (FloatEditorText) findViewById(R.id.mobile_link__input_editor);
        inputEditor.setKeyPreImeListener(this);

        // The editor starts from the target's input type, so the keyboard layout matches the field
        // being edited.
        int inputType = targetEditText.getInputType();

        if (!hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            if (hasFlag(inputType, 144)) {
                inputType = inputType & (~InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        inputEditor.setInputType(inputType);

        // 限制最大字数
        if (maxLength > 0) {
            inputEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Focus changes refresh the delete button, since it depends on focus as well as text.
        inputEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDeleteButton(FloatEditorDialog.this);
            }
        });

        inputEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each edit reaches the target at once, so the target keeps the typed text even if the
            // dialog closes without confirm.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (targetEditText != null) {
                    applyText(targetEditText, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton(FloatEditorDialog.this);
            }
        });

        // The editor's IME action does the same as the confirm button.
        inputEditor.setOnEditorActionListener(new LinkUtils.EditorActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }));

        TextView confirmButton = (TextView) findViewById(R.id.mobile_link__input_button);
        confirmButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onCustomClick(View view) {
                confirm();
            }
        }.enableInnerClick());

        deleteButton = findViewById(R.id.mobile_link__input_delete);
        deleteButton.setOnClickListener(new CustomClickListener() {
            @Override
            public void onCustomClick(View view) {
                // Clearing the text fires the text watcher, which empties the target too and hides
                // the delete button.
                if (inputEditor != null) {
                    inputEditor.setText("");
                }
            }
        }.enableInnerClick());
    }

    /**
     * Trims to maxLength, sets the text and puts the cursor at the end. With maxLength 5,
     * "abcdefg" becomes "abcde" with the cursor at 5. Empty or null text skips the selection, and
     * exceptions are only logged.
     */
    public final void applyText(EditText textView, CharSequence content) {
        try {
            CharSequence cs = content;
            if (maxLength > 0 && cs != null) {
                int length = cs.length();
                if (length > maxLength) {
                    cs = cs.subSequence(0, maxLength);
                }
            }

            textView.setText(cs);
            if (!TextUtils.isEmpty(cs)) {
                textView.setSelection(cs.length());
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * 让浮动编辑框显示到屏幕底部
     */
    @Override
    public final void show() {
        // Does nothing unless both the target and the editor exist.
        if (targetEditText != null && inputEditor != null) {
            super.show();

            // 更新焦点状态
            ExpandEditText.updateFocused(targetEditText, true);

            // 更新提示信息
            CharSequence hintText = targetEditText.getHint();
            // An empty hint leaves the editor's current hint as it is.
            if (!TextUtils.isEmpty(hintText)) {
                inputEditor.setHint(hintText);
            }

            boolean isPassword = targetEditText.getTransformationMethod() instanceof PasswordTransformationMethod;
            // Copying into the editor fires the text watcher, which writes the same text back to
            // the target.
            if (targetEditText.getText() != null) {
                applyText(inputEditor, targetEditText.getText().toString());
            }

            // A new dismiss listener replaces the old one on every show.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 关闭时清除输入源的焦点状态
                    View target = targetEditText;
                    if (target != null) {
                        target.clearFocus();
                    }

                    FePresentController controller = FePresentController.getInstance();
                    FloatEditorDialog editorDialog = FloatEditorDialog.this;
                    Context context = editorDialog.appContext;
                    // Uses the same lock as the click handler in ExpandEditText. The keyboard is
                    // hidden through whatever state is present, but the state is cleared only when
                    // it holds this dialog.
                    synchronized (controller) {
                        FePresentController.PresentState current = controller.presentState;
                        if (current != null) {
                            current.hideSoftInput(context);
                            if (controller.presentState.isDialog(editorDialog)) {
                                controller.presentState.removeLayoutListener();
                                controller.presentState = null;
                            }
                        }
                    }
                }
            });

            // Focuses the editor so typing goes to the dialog rather than the target.
            inputEditor.requestFocus();
        }
    }

    /**
     * Filled by ExpandEditText.setOnEditorActionListener so confirm can reach the caller's
     * callback.
     */
    public static final class ActionHolder {
        public LinkUtils.EditorActionClickListener actionListener;
    }

    public ActionHolder actionHolder;

    /**
     * Created on first use; later calls return the same holder.
     */
    public final ActionHolder getActionHolder() {
        if (actionHolder != null) {
            return actionHolder;
        }
        actionHolder = new ActionHolder();
        return actionHolder;
    }
    
    /**
     * Calls the wrapped click listener with the target as the view, then hides the keyboard and
     * closes the dialog.
     */
    public final void confirm() {
        if (getActionHolder().actionListener != null) {
            LinkUtils.EditorActionClickListener actionListener = getActionHolder().actionListener;
            View.OnClickListener clickListener = actionListener.listener;
            if (clickListener != null) {
                clickListener.onClick(targetEditText);
            }
        }

        hideKeyboard();
        FePresentController.getInstance().dismiss(this);
    }

    /**
     * Hides the keyboard via the focused view's window token; if that fails, for example with no
     * focused view, the error is logged. The dismiss after it always runs, so hiding the keyboard
     * always closes the dialog.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        FePresentController.getInstance().dismiss(this);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (layoutStrategy != null) {
            layoutStrategy.handleTouch(event);
        }

        return false;
    }

    /**
     * Context used for system services.
     */
    public Context appContext;

    public EditText targetEditText;

    public FloatEditorText inputEditor;

    public int maxLength;

    public View deleteButton;
}
