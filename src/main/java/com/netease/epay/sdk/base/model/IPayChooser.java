package com.netease.epay.sdk.base.model;

/** A pay method the user can pick (balance, a card). */
public interface IPayChooser {
    String getTitle();

    /**
     * The icon may be remote; getIconDefaultRes gives a local resource alongside it.
     */
    String getIconUrl();

    int getIconDefaultRes();
}
