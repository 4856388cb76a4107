/*
 * Static helpers shared by the linking screens. They cover editor-action and throttled click
 * listeners, resource lookups with fallbacks, a memory check keyed on trim level, window flag
 * setup for immersive and cutout layouts, keyboard hiding, hex encoding and substring extraction.
 * Many helpers catch their own exceptions and return a default such as an empty string, false, 0
 * or the input. Callers therefore get a value even when a lookup fails.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LinkUtils {

    /**
     * Turns the keyboard's done, send, go and next actions into a click on the wrapped listener,
     * passing the TextView as the clicked view.
     */
    public static final class EditorActionClickListener implements TextView.OnEditorActionListener {

        public View.OnClickListener listener;

        public EditorActionClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                if (null != listener) {
                    listener.onClick(v);
                }
                // Returning true marks those four actions as consumed even when no listener is
                // set; any other action returns false so the default editor handling still runs.
                return true;
            }
            return false;
        }
    }

    /**
     * Reads the server-error string through the session's context. If that context is null or the
     * lookup throws, the caught exception leaves the result as an empty string.
     */
    public static String getServerErrorText() {
        String text = "";
        try {
            text = MobileLinkSession.getInstance().context
                    .getString(R.string.mobile_link__error_server);
        } catch (Exception e) {
            text = "";
        }
        return text;
    }


    /**
     * 判断一键登录是否可用
     */
    public static boolean isQuickLoginAvailable() {
        // Only a successful Class.forName sets this to true. A missing class throws
        // ClassNotFoundException, and a class that fails to link or initialise throws an Error;
        // both are caught and logged, so the answer stays false.
        boolean available = false;
        try {
            Class.forName("com.netease.nis.quicklogin.QuickLogin");
            available = true;
        } catch (Exception e) {
            Logger.logThrowable(e);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
        return available;
    }

    /**
     * On API 26 and later this returns false at once. Otherwise it estimates the heap room still
     * available as the maximum heap minus the used part (total minus free) and compares it with a
     * limit chosen by trimLevel. Levels other than 1, 2, 4 and 8 give false, as does any
     * throwable.
     */
    public static boolean isLowMemory(int trimLevel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        boolean isLowMem = false;
        try {
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            // Example: max 256 MB, total 100 MB and free 30 MB give 256 + 30 - 100 = 186 MB
            // available, which is not low at any level.
            long availableMem = maxMemory + runtime.freeMemory() - runtime.totalMemory();
            Logger.logDebug("MobileLink", "TrimLevel @" + trimLevel + ", availableMemory = " + availableMem + ", maxMemory = " + maxMemory);
            if (1 == trimLevel) {
                // 最大内存小于90MB或者当前App可用内存小于40MB
                if (maxMemory < 90 * 1024 * 1024 || availableMem < 40 * 1024 * 1024) {
                    isLowMem = true;
                } else {
                    isLowMem = false;
                }
            } else if (2 == trimLevel) {
                // 当前App可用内存小于20MB
                if (availableMem < 20 * 1024 * 1024) {
                    isLowMem = true;
                } else {
                    isLowMem = false;
                }
            } else if (4 == trimLevel) {
                // 当前App可用内存小于15MB
                if (availableMem < 15 * 1024 * 1024) {
                    isLowMem = true;
                } else {
                    isLowMem = false;
                }
            } else if (8 == trimLevel) {
                // Level 8 has the smallest limit of the four, so 12 MB available counts as low at
                // level 2 but not at level 8.
                if (availableMem < 10 * 1024 * 1024) {
                    isLowMem = true;
                } else {
                    isLowMem = false;
                }
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
        return isLowMem;
    }

    /**
     * When isLandscape reports true, this hides the system bars by setting system UI flags on the
     * window's decor view, choosing the flags by API level. A null window returns early, and any
     * throwable from the decor view is logged rather than thrown.
     */
    public static void applyImmersiveMode(Context context, Window window) {

        if (isLandscape(context)) {
            if (null == window) {
                return;
            }

            try {
                View decorView = window.getDecorView();
                if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                    int uiOptions = View.GONE;
                    decorView.setSystemUiVisibility(uiOptions);
                } else {

                    // The layout flags let content extend under the bars with stable insets, and
                    // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
                    // again.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //全屏
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        } else {

            if (isLandscape(context)) {

                try {

                    View decorView = window.getDecorView();
                    if (Build.VERSION.SDK_INT >= 19) {
                        int uiOptions = decorView.getSystemUiVisibility();
                        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                        decorView.setSystemUiVisibility(uiOptions);
                    }
                } catch (Throwable e) {
                    Logger.logThrowable(e);
                }
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns that size in pixels,
     * or 0 when the identifier lookup gives 0 (not found) or anything throws.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusGet = resources.getDimensionPixelSize(resourceId);
                statusHeight = statusGet;
            }
        } catch (Throwable e) {

        }
        return statusHeight;
    }

    /**
     * bytes转换成16进制的String字符串
     */
    public static String bytesToHex(byte[] digest) {
        // A null array gives null and an empty array gives an empty string.
        if (null == digest) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int intResult = digest[i];
            // Masking with 255 turns the signed byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff". A single hex digit gets a leading zero, so 10 becomes "0a" and every
            // byte yields exactly two characters.
            String digestSubStr = Integer.toHexString(intResult & 255);
            if (digestSubStr.length() == 1) {
                sb.append("0");
            }
            sb.append(digestSubStr);

        }
        return sb.toString();
    }

    /**
     * A null str comes back as null. An empty open starts at index 0 and an empty close ends at
     * the string's length. close is searched from the start of str, not from after open.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null) {
            return str;
        }
        int start = 0;
        if (TextUtils.isEmpty(open)) {
            start = 0;
        } else {
            if (str.contains(open)) {
                start = str.indexOf(open) + open.length();
            } else {
                // open is absent here, so start becomes -1 and the method returns an empty string
                // below.
                start = str.indexOf(open);
            }
        }
        int end = 0;
        if (TextUtils.isEmpty(close)) {
            end = str.length();
        } else {
            end = str.indexOf(close);
        }
        if (start < 0) {
            return "";
        }
        // No close found, so everything after open is returned; for example ("key=val", "=", ";")
        // gives start 4 and returns "val".
        if (end < 0) {
            try {
                str = str.substring(start);
            } catch (StringIndexOutOfBoundsException e) {
            }
            return str;
        } else if (end > start) {
            try {
                str = str.substring(start, end);
            } catch (StringIndexOutOfBoundsException e) {
            }
            return str;
        } else {
            return "";
        }
    }

    /**
     * Reads the landscape flag from a boolean resource. It falls back to true when the read
     * throws, for instance with a null context or a missing resource.
     */
    public static boolean isLandscape(Context context) {
        boolean isLandscape = true;
        try {
            Resources resources = context.getResources();

            isLandscape = resources.getBoolean(R.bool.mobile_link__config_landscape);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }


        return isLandscape;
    }


    /**
     * Passes a click to onSafeClick only when at least 1000 ms of elapsedRealtime have passed
     * since the last accepted click and the view's context is not a finishing Activity. A null
     * view counts as finishing.
     */
    public abstract static class ThrottledClickListener implements View.OnClickListener {

        public long lastClickTime = 0L;

        @Override
        public final void onClick(View v) {
            // Example: with a click accepted at 5000 ms, a click at 5800 ms is dropped silently
            // and one at 6000 ms passes. elapsedRealtime is used because changes to the wall clock
            // do not affect it.
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
                boolean finishing;
                if (v != null) {
                    Context context = v.getContext();
                    finishing = context instanceof Activity && ((Activity) context).isFinishing();
                } else {
                    finishing = true;
                }
                if (finishing) {
                    Logger.logDebug("MobileLink", "invalid click, it's finishing");
                } else {
                    // The timestamp moves only for accepted clicks, so dropped clicks and clicks
                    // while finishing don't restart the one-second window.
                    lastClickTime = SystemClock.elapsedRealtime();
                    onSafeClick(v);
                }
            }
        }

        public abstract void onSafeClick(View v);
    }

    public static boolean isActivityDead(Activity activity) {
        // The && short-circuits, so isDestroyed, which needs API 17, is only called on API 17 and
        // later.
        return activity == null ||
                activity.isFinishing() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // Hides the keyboard using the window token of the activity's decor view. Any
            // exception, such as from a null activity or a decor view not yet created, is
            // swallowed.
            InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 读取MIUI刘海屏属性 ro.miui.notch
     */
    public static int getMiuiNotch() {
        // Calls the non-public android.os.SystemProperties.getInt by reflection for the property
        // named in the call, with 0 as its default. Every failure is logged and leaves the result
        // at 0, so a device without the property also reads as 0.
        int result = 0;
        try {
            Class<?> SystemProperties =
                    Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class,
                    int.class);
            //调用getInt方法为miui，传递参数，获取miui刘海屏值
            result = (Integer) getInt.invoke(null, "ro.miui.notch", 0);

        } catch (SecurityException e) {
            Logger.logThrowable(e);
        } catch (NoSuchMethodException e) {
            Logger.logThrowable(e);
        } catch (ClassNotFoundException e) {
            Logger.logThrowable(e);
        } catch (IllegalAccessException e) {
            Logger.logThrowable(e);
        } catch (IllegalArgumentException e) {
            Logger.logThrowable(e);
        } catch (InvocationTargetException e) {
            Logger.logThrowable(e);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }

        return result;
    }

    /**
     * 启用刘海屏沉浸模式
     */
    public static void enableCutoutMode(Window window) {
        // On API 28 and later the window's cutout mode is set first. The decor view's system UI
        // flags are then OR-ed onto their current value, so flags set earlier are kept while the
        // status and navigation bars are hidden. Any throwable from that step is swallowed.
        if (null == window) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams window_layoutParams = window.getAttributes();
            int const_LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES = 1; // use screen area even around the cutout area
            window_layoutParams.layoutInDisplayCutoutMode = const_LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(window_layoutParams);
        }
        try {
            View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                int uiOptions = View.GONE;
                decorView.setSystemUiVisibility(uiOptions);
            } else if (Build.VERSION.SDK_INT >= 19) {
                int uiOptions = decorView.getSystemUiVisibility();

                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION; // make sure layout takes up entire
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiOptions |= 0x00001000;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Single-method callback that WeakResultReceiver calls when a result arrives and the callback
     * is still reachable.
     */
    public interface CompletionCallback {
        void onComplete();
    }

}
