package com.netease.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * The game's part, under Robolectric (Android's host here): starts an Activity, gives SdkMgr the
 * props, creates each plug-in in the build with new SdkX(activity), calls init, hands each command
 * to the plug-ins and prints every reply that reaches the game, with a PNG of each screen under
 * target/example/. Props (-Dprops) are a JSON object (its "stubs" names the server stand-ins to
 * start first), commands (-Dcommands) a JSON array, each given
 * as a file path or as the JSON itself. A command is a share ({"share":{ShareInfo fields}}), a step
 * of the user on the screen ({"ui":"click"|"type"|"back"|"wait", "id" or "text", "ms"; "link":true clicks the text's first link}), or else
 * the game's extendFunc JSON.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    static final String[] PLUGINS = {"SdkGl", "SdkMobileLink", "SdkAiDetect", "SdkExtend",
            "SdkDouYinShare", "SdkCcMoment"};
    /** Everything that reached the game, in order. */
    public final List<String> replies = new ArrayList<>();
    /** Intents that went to apps outside this one. */
    public final List<Intent> outside = new ArrayList<>();
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final File out = new File(System.getProperty("out", "target/example"));
    private int shot;
    private Dialog lastDialog;
    private Toast lastToast;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode = -1;
        Activity parent;
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start(new JSONObject(read(System.getProperty("props", "{}"))));
        JSONArray commands = new JSONArray(read(System.getProperty("commands", "[]")));
        for (int i = 0; i < commands.length(); i++) {
            command(commands.getJSONObject(i));
        }
    }

    private static String read(String arg) throws Exception {
        File file = new File(arg);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : arg;
    }

    public void reply(String text) {
        System.out.println("[game] " + text);
        replies.add(text);
    }

    /** The game's start: its activity, the props, each plug-in created, loaded and initialised. */
    public SdkMgr start(JSONObject props) throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Screen screen = new Screen();
        screen.controller = game;
        screens.push(screen);
        SdkMgr mgr = SdkMgr.init(game.get());
        startStubs(props);
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            mgr.setPropStr(key, props.getString(key));
        }
        mgr.setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void onExtendFuncCall(String json) {
                reply("extendFuncCall " + json);
            }
        });
        mgr.setShareListener(new OnShareListener() {
            @Override
            public void onShareFinished(boolean success) {
                reply("shareFinished " + success);
            }
        });
        mgr.setLoginListener(new OnLoginDoneListener() {
            @Override
            public void loginDone(int code) {
                reply("loginDone " + code);
            }
        }, 1);
        for (String name : PLUGINS) {
            Class<?> cls;
            try {
                cls = Class.forName("com.netease.ntunisdk." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            final SdkBase sdk = (SdkBase) cls.getConstructor(Context.class).newInstance(game.get());
            mgr.loadSdk(sdk, props);
            sdk.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    reply("finishInit " + sdk.getChannel() + " " + code);
                }
            });
        }
        settle(300);
        return mgr;
    }

    /**
     * Starts the server stand-ins that the prop "stubs" names (class names, ','-separated; each has
     * a static String start() that gives its base URL) and puts each URL into the props in place of
     * ${SimpleName}.
     */
    private static void startStubs(JSONObject props) throws Exception {
        for (String name : props.optString("stubs").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            Class<?> cls = Class.forName(name.trim());
            String url = (String) cls.getMethod("start").invoke(null);
            System.out.println("[stub] " + cls.getSimpleName() + " at " + url);
            for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                String key = keys.next();
                props.put(key, props.getString(key).replace("${" + cls.getSimpleName() + "}", url));
            }
        }
    }

    /** One command of the game or step of the user, then the screens settle. */
    public void command(JSONObject cmd) throws Exception {
        System.out.println("[command] " + cmd);
        if (cmd.has("share")) {
            SdkMgr.getInst().share(ShareInfo.json2Obj(cmd.getJSONObject("share")));
        } else if (cmd.has("ui")) {
            ui(cmd);
        } else {
            SdkMgr.getInst().extendFunc(cmd.toString());
        }
        settle(cmd.optInt("ms", 300));
        png();
    }

    private void ui(JSONObject cmd) {
        String step = cmd.optString("ui");
        if ("back".equals(step)) {
            top().onBackPressed();
        } else if ("wait".equals(step)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(cmd.optLong("ms", 1000)));
        } else {
            View view = find(cmd);
            if (view == null) {
                throw new IllegalStateException("no view for " + cmd + " on " + top());
            }
            if ("type".equals(step)) {
                ((TextView) view).setText(cmd.optString("value"));
            } else if (cmd.optBoolean("link") && ((TextView) view).getText() instanceof android.text.Spanned) {
                // A tap on the first link (clickable span) in the text.
                android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
                text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
            } else {
                view.performClick();
            }
        }
    }

    /** A view of the top screen (or of its dialog) by id name or by its text. */
    public View find(JSONObject cmd) {
        View root = lastDialog != null && lastDialog.isShowing()
                ? lastDialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (cmd.has("id")) {
            int id = top().getResources().getIdentifier(cmd.optString("id"), "id",
                    RuntimeEnvironment.getApplication().getPackageName());
            View view = id == 0 ? null : shown(root, id);
            return view != null || root == top().getWindow().getDecorView() ? view
                    : shown(top().getWindow().getDecorView(), id);
        }
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, cmd.optString("text"), View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The view with this id that the user sees (hidden pages may hold the same ids), else any. */
    private static View shown(View root, int id) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getId() == id && view.isShown()) {
                return view;
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return root.findViewById(id);
    }

    public Activity top() {
        return screens.peek().controller.get();
    }

    /**
     * Lets the main thread and the workers run until nothing new happens for quietMs: activities
     * that were started open (or are noted as going to an outside app), finished ones close and
     * hand their result back.
     */
    public void settle(int quietMs) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idle();
            if (openStarted() | closeFinished()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        lastDialog = dialog != null && dialog.isShowing() ? dialog : null;
    }

    private boolean openStarted() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        Screen screen = new Screen();
        screen.intent = intent;
        for (Screen s : screens) {
            ShadowActivity.IntentForResult forResult = shadowOf(s.controller.get()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(s.controller.get()).getNextStartedActivityForResult();
                screen.requestCode = forResult.requestCode;
                screen.parent = s.controller.get();
            }
        }
        Class<?> cls = null;
        if (intent.getComponent() != null
                && RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
            cls = Class.forName(intent.getComponent().getClassName());
        }
        if (cls == null) {
            System.out.println("[outside app] " + intent + " " + intent.getExtras());
            outside.add(intent);
            return true;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) cls;
        screen.controller = Robolectric.buildActivity(activity, intent).setup();
        screens.push(screen);
        System.out.println("[screen] " + cls.getName());
        return true;
    }

    private boolean closeFinished() {
        Screen screen = screens.peek();
        if (screens.size() < 2 || !screen.controller.get().isFinishing()) {
            return false;
        }
        ShadowActivity shadow = shadowOf(screen.controller.get());
        screen.controller.pause().stop().destroy();
        screens.pop();
        System.out.println("[closed] " + screen.controller.get().getClass().getName()
                + " result " + shadow.getResultCode());
        if (screen.parent != null) {
            shadowOf(screen.parent).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        return true;
    }

    /** A PNG of the top screen, and of its dialog when one shows. */
    public void png() throws Exception {
        out.mkdirs();
        shot++;
        draw(top().getWindow().getDecorView(), shot + "-" + top().getClass().getSimpleName());
        if (lastDialog != null) {
            draw(lastDialog.getWindow().getDecorView(), shot + "-dialog");
        }
    }

    private void draw(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        FileOutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("[png] " + file);
    }
}
