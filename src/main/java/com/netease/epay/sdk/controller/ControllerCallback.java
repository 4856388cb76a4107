package com.netease.epay.sdk.controller;

/** Gets a controller's result when its business ends. */
public interface ControllerCallback {
    /**
     * Also called by route when a business cannot start (FC1002, FC2208).
     */
    void dealResult(ControllerResult result);
}
