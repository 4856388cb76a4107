// Stand-in for the game-SDK framework (host of the plug-ins): named request queues. Each queue
// sends its items one after another on its own thread, tries again while retries are left, and
// hands the callback the answer's body first, then the item's transParam.
package com.netease.ntunisdk.base.utils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HTTPQueue {
    private static final Map<String, HTTPQueue> QUEUES = new HashMap<>();
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static class QueueItem {
        public String method = "GET";
        public String url;
        public String transParam;
        public boolean bSync;
        public int leftRetry;
        public int connectionTimeout = 10000;
        public int soTimeout = 10000;
        public HTTPCallback callback;
        private String body;
        private Map<String, String> headers = new HashMap<>();

        public void setBody(String body) {
            this.body = body;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }
    }

    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    public static synchronized HTTPQueue getInstance(String name) {
        HTTPQueue queue = QUEUES.get(name);
        if (queue == null) {
            queue = new HTTPQueue();
            QUEUES.put(name, queue);
        }
        return queue;
    }

    /** Items added and not yet handed to their callback, in all queues. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public void addItem(final QueueItem item) {
        IN_FLIGHT.incrementAndGet();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = "";
                    for (int tries = item.leftRetry; tries >= 0; tries--) {
                        try {
                            body = send(item);
                            break;
                        } catch (Exception e) {
                            UniSdkUtils.e("UniSDK HTTPQueue", item.url + ": " + e);
                        }
                    }
                    if (item.callback != null) {
                        item.callback.processResult(body, item.transParam);
                    }
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            }
        });
    }

    private static String send(QueueItem item) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection();
        conn.setRequestMethod(item.method);
        conn.setConnectTimeout(item.connectionTimeout);
        conn.setReadTimeout(item.soTimeout);
        for (Map.Entry<String, String> header : item.headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (item.body != null && "POST".equalsIgnoreCase(item.method)) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(item.body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        if (conn.getResponseCode() >= 400) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
