/*
 * Result of an API call: either data with success set, or an error code and message. Both setters
 * return the wrapper for chaining. setError also updates the session's logged-out flag, and
 * setData can log the data's public fields for debugging.
 */
package com.netease.mobile.link;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;

public final class ResponseWrapper<T> {
    public T data;
    public int code = 0;
    public boolean success = false;
    public String message = null;

    /**
     * Every error call rewrites the flag, so a later non-4000 error clears a logout set earlier;
     * the session's lock guards the write.
     */
    public final ResponseWrapper<T> setError(final int code, final String message) {
        this.success = false;
        this.code = code;
        this.message = message;
        MobileLinkSession session = MobileLinkSession.getInstance();
        // error code 4000 marks the session as logged out
        boolean logout = 4000 == this.code;
        synchronized (session) {
            Logger.logDebug("MobileLink", "Enter setLogout: " + logout);
            session.loggedOut = logout;
        }
        return this;
    }

    public final ResponseWrapper<T> setData(T data) {
        // Logging runs only at level 2 or lower and prints public fields by reflection, showing
        // collections by type name only. A reflection failure is logged, and the data is still
        // stored.
        if (2 >= Logger.config.level) {
            if (data == null) {
                Log.i("MobileLink", "null");
            } else if (data instanceof String) {
                Log.i("MobileLink", data + "");
            } else {
                StringBuffer sb = new StringBuffer();
                Class<?> cls = data.getClass();
                sb.append(data.getClass().getName() + "\n");
                try {
                    Field[] fields = cls.getFields();
                    for (Field f : fields) {
                        Object value = f.get(data);
                        if (value instanceof Collection) {
                            value = "instance of " + value.getClass().getSimpleName();
                        }
                        sb.append(f.getName() + ": " + value + "\t");
                    }
                    Log.i("MobileLink", "size=" + sb.length() + ", " + sb.toString());
                } catch (SecurityException e) {
                    Logger.logThrowable(e);
                } catch (IllegalArgumentException e) {
                    Logger.logThrowable(e);
                } catch (IllegalAccessException e) {
                    Logger.logThrowable(e);
                }
            }
        }
        this.success = true;
        this.data = data;
        return this;
    }
}
