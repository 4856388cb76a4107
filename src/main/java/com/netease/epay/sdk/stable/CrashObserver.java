package com.netease.epay.sdk.stable;

import java.util.List;

/** Hears of a crash that touched what it cares about (StableManager). */
public interface CrashObserver {
    /** The entries (packages, library names) this observer cares about. */
    List<String> careList();

    /** The entries of careList() that the crash's stack trace names. */
    void notifyCrashEvent(List<String> harmStacks);
}
