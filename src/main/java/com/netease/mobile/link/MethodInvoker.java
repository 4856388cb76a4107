/*
 * Keeps one process-wide target object and Method, both public and set by other code, and calls
 * the method on the target when invoke runs. The volatile field and the double null check create
 * the instance only once.
 */
package com.netease.mobile.link;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 反射方法调用器（单例），用于调用已登记目标对象上的无参方法 */
public final class MethodInvoker {

    public static volatile MethodInvoker instance;

    public Object target;

    public Method method;

    /** 获取 MethodInvoker 实例（double-check locking） */
    public static MethodInvoker getInstance() {
        if (instance == null) {
            synchronized (MethodInvoker.class) {
                if (instance == null) {
                    instance = new MethodInvoker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns silently if either field is null. The method must take no arguments, and only access
     * and invocation errors are caught and logged.
     */
    public final synchronized void invoke() {
        Object target = this.target;
        if (target == null) {
            return;
        }
        Method method = this.method;
        if (method == null) {
            return;
        }
        try {
            method.invoke(target);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.logThrowable(e);
        }
    }
}
