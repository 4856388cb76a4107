/*
 * Click handler that opens a rule's URL through the verify page's navigator, passing along the
 * page's flow type, phone and config, and logs a service_rule click. A null rule or an empty URL
 * makes the click do nothing.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

public final class PhoneVerifyRuleClickListener extends CustomClickListener
{
    public final PhoneVerifyPage owner;
    public final ConfigResponse.GuideEntry rule;

    public PhoneVerifyRuleClickListener(final PhoneVerifyPage owner, final ConfigResponse.GuideEntry rule)
    {
        this.owner = owner;
        this.rule = rule;
    }

    @Override
    final public void onCustomClick(final View v)
    {
        if (this.rule != null && !TextUtils.isEmpty(this.rule.url))
        {
            owner.navigator.navigateTo(RouteFactory.routeWithField(owner.config.type, this.rule.url,
                    owner.config.phone, owner.config.config));
            MCountTracker.getInstance().logClick(owner.activity, "service_rule");
        }
    }
}
