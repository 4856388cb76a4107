package com.netease.ntunisdk.utils;

import com.netease.ntunisdk.base.OnLoginDoneListener;

/**
 * Marker type that lets replaceLoginDoneListener tell whether its own wrapper is already
 * installed.
 */
interface ReplacedLoginDoneListener extends OnLoginDoneListener {
}
