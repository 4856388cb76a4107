package com.netease.epay.sdk.base.ui;

/** Marks the cashier's activity. */
public interface IPayPage {
}
