package com.netease.epay.sdk.base_pay.model;

/** The user's choice to pay the order in parts. */
public class SplitInfo {
}
