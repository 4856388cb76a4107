/*
 * Adds nothing to YiXinHandlerActivity; all of its behaviour is inherited from that class.
 */
package com.netease.xyh5.yxapi;

import com.netease.mpay.auth.YiXinHandlerActivity;

public class YXEntryActivity extends YiXinHandlerActivity {

	
}
