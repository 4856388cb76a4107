/*
 * Watches global layout changes of a floating editor dialog and dismisses it through
 * FePresentController once the soft keyboard is seen to close. Each layout pass marks the keyboard
 * as shown while the window is raised. Otherwise it posts a single delayed KeyboardCheckTask, and
 * a confirmed hide in that task calls dismiss for this dialog.
 */
package com.netease.mobile.link;

import android.os.Handler;
import android.view.ViewTreeObserver;

import com.netease.mobile.link.widget.editor.FloatEditorDialog;

public final class LayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  public final FloatEditorDialog dialog;
  /**
   * Built in the constructor, so it posts to the looper of the thread that created the listener.
   */
  public final Handler handler;
  public final FePresentController.KeyboardCheckTask checkTask;

  @Override
  public final void onGlobalLayout()
  {
    FePresentController.KeyboardCheckTask task = checkTask;
    if (task != null)
    {
      boolean postCheck;
      synchronized (task)
      {
        int height = task.screenHeight;
        postCheck = false;
        // A zero screen height means no window was found, so no check runs.
        if (height > 0)
        {
          if (task.isKeyboardOn())
          {
            task.keyboardWasShown = true;
          }
          else if (!task.scheduled)
          {
            task.scheduled = true;
            postCheck = true;
          }
        }
      }
      if (postCheck)
      {
        Logger.logDebug("MobileLink", "FEPresentController: onGlobalLayout check");
        // The check re-measures 600 ms later instead of relying on this pass. scheduled stays true
        // until run clears it, so a burst of layouts posts only one check.
        handler.postDelayed(checkTask, 600L);
      }
    }
  }

  public LayoutListener(FloatEditorDialog editorDialog)
  {
    dialog = editorDialog;
    handler = new Handler();
    checkTask = new FePresentController.KeyboardCheckTask(editorDialog)
    {
      @Override
      public void onSoftInputMethodGone()
      {
        FePresentController.getInstance().dismiss(LayoutListener.this.dialog);
      }
    };
  }
}
