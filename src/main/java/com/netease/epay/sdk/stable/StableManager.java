package com.netease.epay.sdk.stable;

import android.content.Context;

import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's crash monitor, started after the remote configs: where CrashManagerWhiteConfig enables
 * it for this app and SDK version with Java crashes on, a crash's stack trace is matched against
 * each observer's care list and the config's care-about list (an entry the trace names); observers
 * hear of their entries, the config's are reported with their source. The crash then goes on to the
 * handler that was there before.
 */
public class StableManager implements Thread.UncaughtExceptionHandler {
    private static final StableManager INSTANCE = new StableManager();
    /**
     * Copy-on-write lets a crash iterate the observers while another thread adds one.
     */
    private final List<CrashObserver> observers = new CopyOnWriteArrayList<>();
    private CrashManagerWhiteConfig config;
    private Thread.UncaughtExceptionHandler before;

    public static StableManager getInstance() {
        return INSTANCE;
    }

    public void addCrashObserver(CrashObserver observer) {
        // Duplicates are detected by equals, so adding the same observer twice registers it once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void start(Context context) {
        config = CrashManagerWhiteConfig.query();
        Thread.UncaughtExceptionHandler now = Thread.getDefaultUncaughtExceptionHandler();
        // The now != this check keeps a second start from saving this handler as its own
        // predecessor, which would make it call itself forever.
        if (config.isEnable(context) && config.isEnableJavaCrash() && now != this) {
            before = now;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            // The trace is built once and matched against every list.
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            for (CrashObserver observer : observers) {
                List<String> harms = harms(trace.toString(), observer.careList());
                if (!harms.isEmpty()) {
                    observer.notifyCrashEvent(harms);
                }
            }
            for (String harm : harms(trace.toString(), config.getCareAboutList())) {
                ExceptionUtil.uploadSentry("EP0161", config.careAoutSource(harm) + " " + harm);
            }
        } finally {
            if (before != null) {
                before.uncaughtException(thread, e);
            }
        }
    }

    private static List<String> harms(String trace, List<String> careList) {
        List<String> harms = new ArrayList<>();
        if (careList != null) {
            for (String care : careList) {
                // An empty entry is skipped because contains() is true for it on any trace. For
                // example, with ["okhttp3", "", "x.y"] and a trace naming only okhttp3, the result
                // is ["okhttp3"].
                if (!care.isEmpty() && trace.contains(care)) {
                    harms.add(care);
                }
            }
        }
        return harms;
    }
}
