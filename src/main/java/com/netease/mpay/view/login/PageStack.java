/*
 * A back stack of login modes, built on a LinkedList whose front entry is the most recent queued
 * mode. current can be a mode that was never queued (push with pushInQueue false), and
 * currentFromQueue records which kind it is, so pop and isQueueDrained know whether the front
 * entry is current itself.
 */
package com.netease.mpay.view.login;

import com.netease.mpay.Logger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

class PageStack {
    private LinkedList<LoginMode> pending = new LinkedList<>();

    LoginMode current = null;

    private boolean currentFromQueue = false;

    /**
     * Returns the mode removed from the queue, or null if current was never queued. Example:
     * push(A,true) then push(B,false) leaves [A] with current B; pop() returns null and makes A
     * current; a second pop() removes A, finds the list empty, logs, and returns A with current
     * set to null.
     */
    LoginMode pop() {
        LoginMode mode = null;
        try {
            if (currentFromQueue) {
                mode = pending.removeFirst();
            }
            current = pending.getFirst();
            currentFromQueue = true;
        } catch (NoSuchElementException e) {
            current = null;
            currentFromQueue = false;
            Logger.logError(e);
        }
        return mode;
    }

    void push(LoginMode mode, boolean pushInQueue) {
        if (pushInQueue) {
            pending.addFirst(mode);
        }
        current = mode;
        currentFromQueue = pushInQueue;
    }

    void clear() {
        pending = new LinkedList<>();
        current = null;
        currentFromQueue = false;
    }

    /**
     * When current is queued, it occupies the front entry, so a size of one already counts as
     * drained.
     */
    boolean isQueueDrained() {
        if (currentFromQueue) {
            return pending.size() <= 1;
        } else {
            return pending.size() == 0;
        }
    }
}
