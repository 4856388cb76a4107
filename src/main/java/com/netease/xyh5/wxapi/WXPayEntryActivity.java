/*
 * Adds nothing to WeixinHandlerActivity; all of its behaviour is inherited from that class.
 */
package com.netease.xyh5.wxapi;

import com.netease.mpay.auth.WeixinHandlerActivity;

public class WXPayEntryActivity extends WeixinHandlerActivity {

}
