package com.netease.mobile.link;

import android.os.Handler;
import android.view.ViewTreeObserver;

import com.netease.mobile.link.widget.editor.FloatEditorDialog;

/**
 * Watches layout changes of the editor dialog to notice when the soft keyboard closes.
 */
public final class LayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  public final FloatEditorDialog dialog;
  public final Handler handler;
  public final FePresentController.KeyboardCheckTask checkTask;

  @Override
  public final void onGlobalLayout()
  {
    FePresentController.KeyboardCheckTask localCheckTask = checkTask;
    if (localCheckTask != null)
    {
      boolean bool1;
      // The state is updated under the task lock, and the post happens outside it; the scheduled
      // flag ensures that only one delayed check is pending at a time.
      synchronized (localCheckTask)
      {
        int height = localCheckTask.screenHeight;
        bool1 = false;
        if (height > 0)
        {
          if (localCheckTask.isKeyboardOn())
          {
            localCheckTask.keyboardWasShown = true;
          }
          else if (!localCheckTask.scheduled)
          {
            localCheckTask.scheduled = true;
            bool1 = true;
          }
        }
      }
      if (bool1)
      {
        Logger.logDebug("MobileLink", "FEPresentController: onGlobalLayout check");
        // The 600 ms delay lets the keyboard animation settle before the state is rechecked.
        handler.postDelayed(checkTask, 600L);
      }
    }
  }

  public LayoutListener(FloatEditorDialog paramFloatEditorDialog)
  {
    dialog = paramFloatEditorDialog;
    // The Handler binds to the constructing thread's looper, so construct it on the UI thread.
    handler = new Handler();
    checkTask = new FePresentController.KeyboardCheckTask(paramFloatEditorDialog)
    {
      @Override
      public void onSoftInputMethodGone()
      {
        FePresentController.getInstance().dismiss(LayoutListener.this.dialog);
      }
    };
  }
}
