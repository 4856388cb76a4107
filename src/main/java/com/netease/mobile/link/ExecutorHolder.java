package com.netease.mobile.link;

import java.util.concurrent.ExecutorService;

/**
 * Holds one executor supplied by the caller.
 */
public final class ExecutorHolder {
    public final ExecutorService executor;

    public ExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }
}
