/*
 * Tracks the floating editor dialog currently presented and closes it when the soft keyboard goes
 * away. A PresentState holds the dialog, the editor's window token and a LayoutListener registered
 * on the dialog's decor view. KeyboardCheckTask measures whether the dialog window has been pushed
 * up by the keyboard. dismiss closes a dialog and, if it is the tracked one, unregisters the
 * listener and clears the state, so layout checks stop together with the dialog.
 */
package com.netease.mobile.link;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.mobile.link.widget.editor.ExpandEditText;
import com.netease.mobile.link.widget.editor.FloatEditorDialog;

public final class FePresentController
{
  /**
   * Process-wide instance, created on the first getInstance call. That call is synchronized on the
   * class.
   */
  public static FePresentController instance;
  /**
   * State of the tracked dialog, or null when no dialog is tracked.
   */
  public PresentState presentState = null;

  public final synchronized void dismiss(FloatEditorDialog editorDialog)
  {
    Logger.logDebug("MobileLink", "FEPresentController: dismiss: " + editorDialog);
    // The given dialog is closed even when it is not the tracked one. State is cleared only when
    // it matches by identity, so closing a stale dialog leaves the current state in place.
    if (editorDialog != null) {
      editorDialog.dismiss();
    }
    PresentState state = presentState;
    if ((state != null) && (state.isDialog(editorDialog)))
    {
      presentState.removeLayoutListener();
      presentState = null;
    }
  }

  public static synchronized FePresentController getInstance()
  {
    if (instance == null) {
      instance = new FePresentController();
    }
    return instance;
  }

  /**
   * Ties one editor dialog to its layout listener and to the editor's window token.
   */
  public static final class PresentState
  {
    public final IBinder windowToken;
    public final FloatEditorDialog dialog;
    public LayoutListener layoutListener;

    public PresentState(ExpandEditText editText, FloatEditorDialog editorDialog)
    {
      windowToken = editText.getWindowToken();
      dialog = editorDialog;
      layoutListener = new LayoutListener(editorDialog);
      // Any exception while registering leaves layoutListener null, and removeLayoutListener then
      // has nothing to remove.
      try
      {
        editorDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      }
      catch (Exception e)
      {
        layoutListener = null;
      }
    }

    public final void removeLayoutListener()
    {
      Dialog currentDialog = dialog;
      if ((currentDialog != null) && (layoutListener != null))
      {
        Window dialogWindow = currentDialog.getWindow();
        try
        {
          ViewTreeObserver observer = dialogWindow.getDecorView().getViewTreeObserver();
          // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
          // deprecated name. Failures during removal are ignored.
          if (Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(layoutListener);
          } else {
            observer.removeGlobalOnLayoutListener(layoutListener);
          }
        }
        catch (Exception ignored) {}
      }
    }

    /**
     * Uses the editor's window token captured at construction, not the dialog's own token.
     */
    public final void hideSoftInput(Context context)
    {
      InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
      if (imm != null) {
        imm.hideSoftInputFromWindow(windowToken, 0);
      }
    }

    /**
     * Compares by identity, not by equals.
     */
    public final boolean isDialog(FloatEditorDialog editorDialog)
    {
      return dialog == editorDialog;
    }
  }

  /**
   * Runnable that LayoutListener posts after layout changes. It decides whether a keyboard that
   * was seen has now gone, and calls onSoftInputMethodGone once for each such transition.
   */
  public abstract static class KeyboardCheckTask
    implements Runnable
  {
    public Window window;
    public int screenHeight;
    /**
     * scheduled stops more than one pending check from being posted. keyboardWasShown is set by
     * the layout callback and cleared in run. Both are volatile because run reads them without
     * taking the task's lock.
     */
    public volatile boolean scheduled;
    public volatile boolean keyboardWasShown;

    // The keyboard counts as shown when the window ends well above the screen bottom.
    public final boolean isKeyboardOn()
    {
      Window dialogWindow = window;
      View decorView;
      if (dialogWindow != null) {
        decorView = dialogWindow.getDecorView();
      } else {
        decorView = null;
      }
      boolean keyboardOn = false;
      if (decorView != null)
      {
        int[] location = new int[2];
        decorView.getLocationOnScreen(location);
        Logger.logDebug("MobileLink", String.format("FEPresentController: isKeyboardOn: @windowY=%d, @windowHeight=%d, @screenHeight=%d",
            Integer.valueOf(location[1]), Integer.valueOf(decorView.getHeight()), Integer.valueOf(screenHeight)));
        int windowY = location[1];
        // Example: screen height 2000 with the window at y=0 and height 1200 gives 1300 < 2000, so
        // the keyboard is on. A height of 1950 gives 2050, which is not below 2000, so it is off.
        // The 100-pixel margin keeps a small gap from counting as a keyboard.
        if (decorView.getHeight() + windowY + 100 < screenHeight) {
          keyboardOn = true;
        }
      }
      return keyboardOn;
    }

    @Override
    public final void run()
    {
      boolean keyboardOn = isKeyboardOn();
      Logger.logDebug("MobileLink", "FEPresentController: onGlobalLayout check run: " + keyboardOn);
      // Fires only on the change from shown to hidden. A check run when the keyboard was never
      // seen does nothing.
      if ((keyboardWasShown) && (!keyboardOn))
      {
        keyboardWasShown = false;
        Logger.logDebug("MobileLink", "FEPresentController: onSoftInputMethodGone");
        onSoftInputMethodGone();
      }
      // Cleared last, so the next layout pass after this run can post a new check.
      scheduled = false;
    }

    // Called when a previously shown keyboard has been hidden.
    public abstract void onSoftInputMethodGone();

    /**
     * screenHeight is the display height in pixels taken from the dialog window's manager. It
     * stays 0 when the dialog has no window, and LayoutListener skips all checks when it is not
     * positive.
     */
    public KeyboardCheckTask(FloatEditorDialog editorDialog)
    {
      Window dialogWindow = editorDialog.getWindow();
      window = dialogWindow;
      if (dialogWindow != null)
      {
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenHeight = size.y;
      }
      else
      {
        screenHeight = 0;
      }
      scheduled = false;
      keyboardWasShown = false;
    }
  }
}
