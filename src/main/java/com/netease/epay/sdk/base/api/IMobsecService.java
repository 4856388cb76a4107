package com.netease.epay.sdk.base.api;

/** The device and risk info service (MobsecHandler), reached through ApiProxyManager. */
public interface IMobsecService {
    void initSecruityInfo();

    void initRiskInfo();
}
