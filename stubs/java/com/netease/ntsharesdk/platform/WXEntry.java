// Stand-in for the share SDK's WeChat entry activity (outside SDK, not here), the base of the app's
// wxapi.WXEntryActivity: WeChat starts that one activity with every answer; this stand-in has no
// share of its own and passes them on to mpay's WeChat handler, which takes the sign-in answers.
package com.netease.ntsharesdk.platform;

import com.netease.mpay.auth.WeixinHandlerActivity;

public class WXEntry extends WeixinHandlerActivity {
}
