package com.netease.mobile.link;

import java.util.concurrent.Executors;

/** The one background executor that loads skins. */
public final class ExecutorPool {
    /**
     * A single thread, so skin loads run one at a time, in the order they were submitted.
     */
    private static final ExecutorHolder HOLDER = new ExecutorHolder(Executors.newSingleThreadExecutor());

    public static ExecutorHolder getExecutorHolder() {
        return HOLDER;
    }
}
