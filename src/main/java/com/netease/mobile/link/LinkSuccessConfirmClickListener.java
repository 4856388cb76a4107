/*
 * A click calls back() on the PageHost that opened the success page, which the page's request
 * holds as config.config.
 */
package com.netease.mobile.link;

import android.view.View;

/** 成功页确认按钮点击监听器：点击后调用 back() 返回上一页 */
public final class LinkSuccessConfirmClickListener extends CustomClickListener {

    public final LinkSuccessPage page;

    public LinkSuccessConfirmClickListener(LinkSuccessPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void onCustomClick(View view) {
        page.config.config.back();
    }
}
