package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;

/**
 * Reports how a login of the game's ended (game id, code, result), and keeps the last report.
 */
public class ResultReporter {
    /**
     * Static: holds the last report of any game.
     */
    private static String lastReport;

    public static void report(Context context, String gameId, Integer code, String result) {
        // A null code shows as "null".
        lastReport = "game=" + gameId + " code=" + code + " result=" + result;
        Logger.log("report " + lastReport);
    }

    public static String getLastReport() {
        return lastReport;
    }
}
