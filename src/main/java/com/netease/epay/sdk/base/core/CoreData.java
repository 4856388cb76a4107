package com.netease.epay.sdk.base.core;

/** How the running business's end is handled (EpayBiz). */
public class CoreData {
    public static String biz;
    /** The scene the host runs the SDK in, where it names one. */
    public static Scenes scenes;

    /**
     * The host may name no scene, so check scenes for null before reading channel.
     */
    public static class Scenes {
        public String channel;
    }
}
