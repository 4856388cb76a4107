/*
 * Wraps the SDK's login-done listener so that extra observers also hear each login result.
 * replaceLoginDoneListener reads the current listener from SdkBase's private field by reflection.
 * It then installs a wrapper that posts each code to the registered observers on the main thread
 * and forwards it to the original.
 */
package com.netease.ntunisdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class LoginDoneHandler {
  private static final String TAG = "LoginDoneHandler";

  /**
   * A set, so registering the same observer twice still notifies it only once.
   */
  private static final Set<OnLoginDoneListener> observers = new HashSet<>();

  public static void addObserver(OnLoginDoneListener observer) {
      observers.add(observer);
  }

  public static void replaceLoginDoneListener() {
    try {
      Field field = SdkBase.class.getDeclaredField("loginListener");
      field.setAccessible(true);
      final OnLoginDoneListener origin = (OnLoginDoneListener) field.get(SdkMgr.getInst());
      // Wrapping only once keeps observers from being notified twice per login.
      if (origin instanceof ReplacedLoginDoneListener) {
        UniSdkUtils.d(TAG, "replaceLoginDoneListener: already replaced");
        return;
      }
      // Thread mode for login callbacks, 1 when the property is unset; it is passed on to
      // setLoginListener.
      int callerThread = SdkMgr.getInst().getPropInt("LOGIN_CALLER_THREAD", 1);
      SdkMgr.getInst().setLoginListener(new ReplacedLoginDoneListener() {
        @Override
        public void loginDone(final int code) {
          UniSdkUtils.d(TAG, "loginDone: code:" + code);
          // Observers run later on the main looper, while the original listener is called right
          // away, so their relative order is not fixed.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              for (OnLoginDoneListener observer : observers) {
                observer.loginDone(code);
              }
            }
          });
          if (origin != null) {
            origin.loginDone(code);
          }

        }
      }, callerThread);
    } catch (NoSuchFieldException e) {
      // Reflection failures are only logged, and the SDK keeps its existing listener.
      UniSdkUtils.d(TAG, "replaceLoginDoneListener: NoSuchFieldException");
    } catch (IllegalAccessException e) {
      UniSdkUtils.d(TAG, "replaceLoginDoneListener: IllegalAccessException");
    }

  }

}
