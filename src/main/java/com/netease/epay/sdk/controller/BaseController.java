package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;

import org.json.JSONObject;

/**
 * One business of the SDK (pay, ...): made by ControllerRouter from the caller's JSON, it starts
 * its screens and ends once, with a ControllerResult to the caller's callback.
 */
public abstract class BaseController {
    public final ControllerCallback callback;
    protected final CustomerDataBus bus;

    /**
     * A null json fails here, but route always passes a non-null object.
     */
    public BaseController(JSONObject json, ControllerCallback callback) {
        this.callback = callback;
        // A business routed from another without an order of its own works on that one's order.
        this.bus = json.has("orderId") || ControllerRouter.getTop() == null ? new CustomerDataBus(json) : ControllerRouter.getTopBus();
    }

    public abstract void start(Context context);

    /** A screen's news for the business; each business decides in its own deal how it ends. */
    public void deal(BaseEvent event) {
    }

    /** Ends the business with the event's code and message (success or not), no matter the caller. */
    public void exitSDK(BaseEvent event) {
        // A success event always reports the SUCCESS code, whatever code it carried. Any other
        // event passes its own code through.
        ControllerResult result = new ControllerResult(event.isSuccess ? ControllerResult.SUCCESS : event.code, event.msg);
        result.obj = event.obj;
        exitByCallBack(result);
    }

    /**
     * Hands the result to the caller; the last business running closes the SDK's screens (one
     * routed from another leaves them to it).
     */
    public void exitByCallBack(ControllerResult result) {
        // A business ends only once. A second exit finds it already gone from the router and
        // returns without calling the callback again.
        if (!ControllerRouter.remove(this)) {
            return;
        }
        // Removal comes first so this check sees whether another business still runs. Only the
        // last one closes the screens.
        if (ControllerRouter.getTop() == null) {
            FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptOne(null);
        }
        // onDestroy runs before the callback, so the caller gets the result after this business's
        // state is cleared.
        onDestroy();
        if (callback != null) {
            callback.dealResult(result);
        }
    }

    protected void onDestroy() {
    }

    public CustomerDataBus getBus() {
        return bus;
    }
}
