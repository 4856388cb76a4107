/*
 * Empty marker subtype that LogoutDoneHandler checks to recognise its own wrapper.
 */
package com.netease.ntunisdk.utils;

import com.netease.ntunisdk.base.OnLogoutDoneListener;

interface ReplacedLogoutDoneListener extends OnLogoutDoneListener {
}
