package com.netease.mpay.storage.model;

/**
 * How a game's login inputs look: 0 the default style.
 */
public class GameConfig {
    public int inputStyle;
}
