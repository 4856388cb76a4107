/*
 * Carries out four of MpayGame's commands under Robolectric and replies through Example. A link is
 * sent from the application context to MpayRouteActivity. The looper is then given time to settle,
 * and printRouteLog prints the route's new log lines and any broadcasts. logsSeen is the cursor
 * that keeps each link's output to its own lines. The analytics calls go to the DataLinkHelper
 * singleton, and the rich-text call renders into a fresh TextView on the top screen before tapping
 * the matching span.
 */
package com.netease.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.widget.TextView;

import com.netease.mpay.MpayRouteActivity;
import com.netease.mpay.anti_addiction.AntiAddictionCallback;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.bridge.douyin.DataLinkHelper;
import com.netease.mpay.bridge.douyin.DouYinProxy;
import com.netease.ntunisdk.base.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The deep-link, analytics and rich-text commands of MpayGame: deep links as an outside app sends them, the
 * video-link analytics and cloud question, and <ntsdk> rich text with a tap on one of its spans.
 */
class MpayRoutes {
    private final Example example;
    /**
     * Count of "mpay" log entries already printed; after the next link, only entries past this
     * count are shown.
     */
    private int logsSeen;
    /** Held here: the parser keeps the registered callback only weakly. */
    private AntiAddictionCallback aasCallback;

    MpayRoutes(Example example) {
        this.example = example;
    }

    void command(String call, JSONObject cmd, Activity game) throws Exception {
        if ("link".equals(call)) {
            // Starting from the application context rather than an activity needs
            // FLAG_ACTIVITY_NEW_TASK, the way a link from an outside app arrives.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(cmd.getString("uri")))
                    .setClass(RuntimeEnvironment.getApplication(), MpayRouteActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeEnvironment.getApplication().startActivity(link);
            // Lets the route's queued work run before its logs are read; this is 300 ms unless the
            // command gives "ms".
            example.settle(cmd.optInt("ms", 300));
            printRouteLog();
        } else if ("dataLink".equals(call)) {
            JSONArray events = cmd.optJSONArray("events");
            // Without "events" the enabled list is left as it was, so one command can set the list
            // and later ones can only fire calls.
            if (events != null) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < events.length(); i++) {
                    names.add(events.getString(i));
                }
                DataLinkHelper.getInst().setEnableReportEvents(names);
            }
            String event = cmd.optString("call");
            if ("onPay".equals(event)) {
                JSONObject o = cmd.getJSONObject("order");
                OrderInfo order = new OrderInfo(o.optString("productId"));
                order.setSdkOrderId(o.optString("id"));
                order.setProductPrice((float) o.optDouble("price"));
                order.setProductName(o.optString("name"));
                order.setOrderDesc(o.optString("desc"));
                DataLinkHelper.getInst().onPay(order);
            } else if (!event.isEmpty()) {
                // Any other name is called by reflection as a public no-argument method of the
                // helper, e.g. "onGameActive". A name with no such method throws
                // NoSuchMethodException out of command.
                DataLinkHelper.class.getMethod(event).invoke(DataLinkHelper.getInst());
            }
        } else if ("isCloud".equals(call)) {
            example.reply("isCloud " + DouYinProxy.getInst().isCloud());
        } else if ("tags".equals(call)) {
            aasCallback = new AntiAddictionCallback() {
                @Override
                public void handleResult(boolean released, boolean checkKeep) {
                    example.reply("handleResult " + released + " " + checkKeep);
                }
            };
            // Registered before rendering so that a tapped span can report to handleResult.
            NtSdkTagParser.OnSpanClickListener.registerAASCallback(aasCallback);
            TextView text = new TextView(game);
            text.setTextSize(18);
            game.setContentView(text);
            NtSdkTagParser.renderTags(NtSdkTagParser.parseTags(cmd.getString("text")), null,
                    new NtSdkTagParser.SpanTarget(text, new NtSdkTagParser.OnSpanClickListener()));
            example.reply("shown " + text.getText());
            String click = cmd.optString("click");
            Spanned shown = (Spanned) text.getText();
            // Every span whose covered text equals "click" is tapped, so two spans with the same
            // text both fire. An absent "click" is the empty string and matches only an empty
            // span.
            for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
                if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().equals(click)) {
                    span.onClick(text);
                }
            }
        }
    }

    /** The code's own log lines of the route, the login it ends in and the broadcast it sends. */
    private void printRouteLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mpay");
        for (int i = logsSeen; i < logs.size(); i++) {
            String msg = logs.get(i).msg;
            // Only entries at INFO or above whose message starts with one of the listed class
            // names are printed.
            if (logs.get(i).type >= Log.INFO && msg.matches("(MpayRoute|RouteManager|LoginFinisher|CbgLoginData|DouYinProxy).*")) {
                System.out.println("[mpay] " + msg);
            }
        }
        logsSeen = logs.size();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("[broadcast] " + sent.getAction() + " " + sent.getExtras());
        }
        // Cleared so that the next link prints only its own broadcasts.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }
}
