/*
 * Minimum level Logger prints; a message prints when its level is at least this value.
 */
package com.netease.mobile.link;

public final class LogConfig {
    public final int level;

    public LogConfig(final int level) {
        this.level = level;
    }
}
