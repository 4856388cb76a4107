/*
 * Moves a verify or status flow into its update variant. A flow whose scene value is "STATUS" goes
 * to Status_Update and any other to Verify_Update, keeping the dispatcher's phone and config.
 */
package com.netease.mobile.link;

import android.view.View;

public final class UpdateStatusClickListener extends CustomClickListener {
    public final LinkDispatcher dispatcher;

    @Override
    public final void onCustomClick(final View view) {
        FlowScene nextScene = FlowScene.Verify_Update;
        // Compares wire values, so Status, Status_Verify and Status_Update all match.
        if (FlowScene.Status.getValue().equals(dispatcher.config.type.getValue())) {
            nextScene = FlowScene.Status_Update;
        }
        LoginRequest request = RouteFactory
            .routeWithMessage(nextScene, dispatcher.config.phone, dispatcher.config.config);
        dispatcher.navigator.navigateTo(request);
    }

    public UpdateStatusClickListener(final LinkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
