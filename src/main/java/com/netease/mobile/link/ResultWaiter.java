/*
 * One-shot handoff of a value from a callback thread to a waiting thread, guarded by lock. state
 * moves from 0 (idle) to 1 (waiting) to 2 (done), or to 3 on interrupt. await returns at once
 * unless state is 0. setResult stores the value and calls notify only when a thread is parked in
 * await.
 */
package com.netease.mobile.link;

public final class ResultWaiter<Result>
{
    public final Object lock = new Object();
    public Result result = null;
    public int state = 0;

    public long timeoutMillis = 0L;

    public final void await()
    {
        synchronized (lock)
        {
            if (state != 0)
            {
                return;
            }
            state = 1;
            try
            {
                // A negative timeout waits without limit, and by Object.wait's rules so does 0.
                if (timeoutMillis >= 0L)
                {
                    lock.wait(timeoutMillis);
                }
                else
                {
                    lock.wait();
                }
                // Set after a timeout as well as after a notify, so a caller can detect a timeout
                // only from a result that is still null.
                state = 2;
            }
            catch (InterruptedException ex)
            {
                state = 3;
            }
        }
    }

    public final void setResult(final Result value)
    {
        boolean waiting;
        synchronized (lock)
        {
            waiting = 1 == state;
            this.result = value;
            this.state = 2;
            if (waiting)
            {
                lock.notify();
            }
        }
    }

}
