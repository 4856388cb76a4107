/*
 * Declares an activity that adds nothing and inherits all its behaviour from WXEntry.
 */
package com.netease.xyh5.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry{

	
}
