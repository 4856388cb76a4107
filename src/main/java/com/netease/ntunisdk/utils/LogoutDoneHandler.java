/*
 * Intercepts the SDK's logout-done callback so that registered observers receive each logout code
 * too. replaceLogoutDoneListener fetches the current listener through reflection on SdkBase's
 * private field. It then installs a wrapper that queues observer calls on the main thread and
 * passes the code straight to the original.
 */
package com.netease.ntunisdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class LogoutDoneHandler {
  private static final String TAG = "LogoutDoneHandler";

  /**
   * Duplicate registrations collapse, because this is a HashSet.
   */
  private static final Set<OnLogoutDoneListener> observers = new HashSet<>();

  public static void addObserver(OnLogoutDoneListener observer) {
      observers.add(observer);
  }

  public static void replaceLogoutDoneListener() {
    try {
      Field field = SdkBase.class.getDeclaredField("logoutListener");
      field.setAccessible(true);
      final OnLogoutDoneListener origin = (OnLogoutDoneListener) field.get(SdkMgr.getInst());
      // An existing wrapper means the swap already happened; wrapping again would double every
      // observer call.
      if (origin instanceof ReplacedLogoutDoneListener) {
        UniSdkUtils.d(TAG, "replaceLogoutDoneListener: already replaced");
        return;
      }
      // The thread mode defaults to 1 when LOGOUT_CALLER_THREAD is unset.
      int callerThread = SdkMgr.getInst().getPropInt("LOGOUT_CALLER_THREAD", 1);
      SdkMgr.getInst().setLogoutListener(new ReplacedLogoutDoneListener() {
        @Override
        public void logoutDone(final int code) {
          UniSdkUtils.d(TAG, "logoutDone: code:" + code);
          // Because this is posted, observers run after the current main-loop task, not in step
          // with the original listener below.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              for (OnLogoutDoneListener observer : observers) {
                observer.logoutDone(code);
              }
            }
          });
          if (origin != null) {
            origin.logoutDone(code);
          }

        }
      }, callerThread);
    } catch (NoSuchFieldException e) {
      // On failure the SDK keeps its own listener, and nothing but a log line results.
      UniSdkUtils.d(TAG, "replaceLogoutDoneListener: NoSuchFieldException");
    } catch (IllegalAccessException e) {
      UniSdkUtils.d(TAG, "replaceLogoutDoneListener: IllegalAccessException");
    }

  }
}
