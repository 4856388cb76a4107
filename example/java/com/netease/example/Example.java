package com.netease.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.OrderInfo;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import systemui.mediaprojection.ScreenCaptureConsent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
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
 * as a file path or as the JSON itself. A command is a share ({"share":{ShareInfo fields, and
 * "bitmap": an image file}}), a question ({"hasPlatform":"name"}), a step
 * of the user on the screen ({"ui":"click"|"type"|"back"|"wait", "id", "tag" (a channel entry's, channel_<type>) or "text" (the clickable view with that text first), "ms"; "link":true clicks the text's first link}), a call
 * of the game's activity lifecycle ({"lifecycle":"create"|"resume"|"restart"|"activityResult",
 * "requestCode", "resultCode"}), an outside app's
 * answer to the last intent sent out ({"app":"<its stand-in class>", ...}; one that names no
 * activity is the result of the last request for one), or else the game's
 * extendFunc JSON. Prop "installed" names the outside apps on the device ("package" or
 * "package/scheme" that it opens, ','-separated).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    static final String[] PLUGINS = {"SdkGl", "SdkMobileLink", "SdkAiDetect", "SdkExtend",
            "SdkDouYinShare", "SdkCcMoment"};
    /** Everything that reached the game, in order. */
    public final List<String> replies = new ArrayList<>();
    /** What the plug-ins sent the host by ntExtendFunc, in order. */
    public final List<String> hostCalls = new ArrayList<>();
    /** Intents that went to apps outside this one. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * This is a stack: peek() is the top screen and peekLast() is the game's own activity, pushed
     * first by start().
     */
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final File out = new File(System.getProperty("out", "target/example"));
    private int shot;
    private Dialog lastDialog;
    /**
     * Counts the pay SDK log lines already looked at, so each one is printed once.
     */
    private int epayLogsSeen;
    /** The last request for a result that went to an outside app (e.g. the system's consent). */
    private Screen lastOutside;
    private Toast lastToast;
    /** The command being handed to the plug-ins, which the host's log leaves out. */
    private String dispatching;
    private final MpayGame mpay = new MpayGame(this);

    /**
     * requestCode stays -1 unless the screen was started for a result. parent is the activity that
     * asked, and it gets the result when the screen closes.
     */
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
        // The exit status is 0 only when every test passed.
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

    /**
     * A path to an existing file gives the file's UTF-8 text. Anything else is taken as the JSON
     * itself.
     */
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
        // setup() takes the activity through create, start and resume before SdkMgr sees it.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Screen screen = new Screen();
        screen.controller = game;
        screens.push(screen);
        SdkMgr mgr = SdkMgr.init(game.get());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The device's microphone: silence, at the pace of 44.1 kHz mono 16-bit.
                try {
                    // 16-bit mono at 44.1 kHz is 88200 bytes a second, so 8820 bytes take 100 ms.
                    // Data is left as it is and the whole size is reported as read.
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    // This keeps the interrupt flag for whoever stops the thread.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        startStubs(props);
        install(props.optString("installed"));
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
        mgr.loadSdk(new HostLog(), props);
        // The device: a front camera, as Robolectric's camera shadow serves it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // This is registered before the plug-ins are created and initialised, so a lookup of
        // cameras finds the front one.
        ShadowCamera.addCameraInfo(0, front);
        for (String name : PLUGINS) {
            Class<?> cls;
            try {
                cls = Class.forName("com.netease.ntunisdk." + name);
            } catch (ClassNotFoundException e) {
                // A plug-in that is not in the build is skipped, so PLUGINS may name more than are
                // present.
                continue;
            }
            // Each plug-in needs a public (Context) constructor; without one, getConstructor
            // throws and start fails.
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
     * Starts the stand-ins that the prop "stubs" names (class names, ','-separated): a server has
     * a static String start() that gives its base URL, put into the props in place of
     * ${SimpleName}; an outside app has a static install(). Props named "sys.X" set the system
     * property X.
     */
    private static void startStubs(JSONObject props) throws Exception {
        // An absent or empty "stubs" splits to one empty name, which is skipped.
        for (String name : props.optString("stubs").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            Class<?> cls = Class.forName(name.trim());
            try {
                // A class with a static install() is an outside app: it is installed and no server
                // is started for it.
                cls.getMethod("install").invoke(null);
                System.out.println("[stub] " + cls.getSimpleName() + " installed");
                continue;
            } catch (NoSuchMethodException e) {
                // a server
            }
            String url = (String) cls.getMethod("start").invoke(null);
            System.out.println("[stub] " + cls.getSimpleName() + " at " + url);
            for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every prop is rewritten, so a later stub's props already hold the URLs of
                // earlier ones. This expects each prop to be a string.
                props.put(key, props.getString(key).replace("${" + cls.getSimpleName() + "}", url));
            }
        }
        // This runs after all the URL substitutions, so a "sys.X" prop can carry a stub's URL into
        // the system property.
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("sys.")) {
                System.setProperty(key.substring(4), props.getString(key));
            }
        }
    }

    /** Outside apps on the device: each with a launcher activity, and one for its scheme if given. */
    private static void install(String apps) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String app : apps.split(",")) {
            if (app.trim().isEmpty()) {
                continue;
            }
            // "pkg/scheme" gives pkg.Main a launcher filter and a VIEW filter for the scheme. A
            // plain "pkg" gives the launcher filter only.
            String[] parts = app.trim().split("/");
            ComponentName main = new ComponentName(parts[0], parts[0] + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
            if (parts.length > 1) {
                IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
                view.addCategory(Intent.CATEGORY_DEFAULT);
                view.addDataScheme(parts[1]);
                pm.addIntentFilterForActivity(main, view);
            }
        }
    }

    private static void lifecycle(JSONObject cmd) {
        String call = cmd.optString("lifecycle");
        if ("create".equals(call)) {
            SdkMgr.getInst().sdkOnCreate(null);
        } else if ("resume".equals(call)) {
            SdkMgr.getInst().sdkOnResume();
        } else if ("restart".equals(call)) {
            SdkMgr.getInst().sdkOnRestart();
        } else {
            // Any other value, "activityResult" among them, is an activity result with no data.
            SdkMgr.getInst().sdkOnActivityResult(cmd.optInt("requestCode"), cmd.optInt("resultCode"), null);
        }
    }

    /** Runs the commands (a test's steps); gives the game's replies meanwhile that start with prefix. */
    public List<String> run(String prefix, String... commands) throws Exception {
        // Only replies to these commands are returned, so earlier ones are dropped first.
        replies.clear();
        for (String cmd : commands) {
            command(new JSONObject(cmd));
        }
        List<String> got = new ArrayList<>();
        for (String reply : replies) {
            if (reply.startsWith(prefix)) {
                got.add(reply);
            }
        }
        return got;
    }

    /** One command of the game or step of the user, then the screens settle. */
    public void command(JSONObject cmd) throws Exception {
        System.out.println("[command] " + cmd);
        if (cmd.has("share")) {
            JSONObject json = cmd.getJSONObject("share");
            ShareInfo info = ShareInfo.json2Obj(json);
            if (json.has("bitmap")) {
                byte[] image = Files.readAllBytes(new File(json.getString("bitmap")).toPath());
                info.setShareBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
            SdkMgr.getInst().share(info);
        } else if (cmd.has("mpay")) {
            mpay.command(cmd);
        } else if (cmd.has("hasPlatform")) {
            String platform = cmd.getString("hasPlatform");
            reply("hasPlatform " + platform + " " + SdkMgr.getInst().hasPlatform(platform));
        } else if (cmd.has("ntExtendFunc")) {
            String json = cmd.getJSONObject("ntExtendFunc").toString();
            // HostLog skips a call whose JSON equals this one, so the command the game sends is
            // not logged as a plug-in's call.
            dispatching = json;
            if (cmd.has("order")) {
                SdkMgr.getInst().ntExtendFunc(json, new OrderInfo(cmd.getString("order")));
            } else {
                SdkMgr.getInst().ntExtendFunc(json);
            }
            dispatching = null;
        } else if (cmd.has("camera")) {
            camera(cmd.getString("camera"), cmd.optInt("frames", 1), cmd.optInt("every", 0));
        } else if (cmd.has("ui")) {
            ui(cmd);
        } else if (cmd.has("lifecycle")) {
            lifecycle(cmd);
        } else if (cmd.has("permission")) {
            permission(cmd);
        } else if (cmd.has("activityResult")) {
            activityResult(cmd);
        } else if (cmd.has("videoFrame")) {
            // The device's video decoder: the frame that the platform's retriever finds at 0 ms.
            Bitmap frame = Bitmap.createBitmap(cmd.optInt("width", 64), cmd.optInt("height", 64), Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF3366CC);
            ShadowMediaMetadataRetriever.addFrame(cmd.getString("videoFrame"), 0, frame);
        } else if (cmd.has("web")) {
            web(cmd);
        } else if (cmd.has("app")) {
            // The outside app's stand-in: static Intent answer(Context, Intent request, JSONObject cmd)
            // (null: the app starts nothing back, its SDK answers in the process).
            Intent back = (Intent) Class.forName(cmd.getString("app"))
                    .getMethod("answer", Context.class, Intent.class, JSONObject.class)
                    .invoke(null, RuntimeEnvironment.getApplication(), outside.get(outside.size() - 1), cmd);
            // An intent with a component goes out as a new activity. One without is the result of
            // the last request for a result, or is started as well when there was no such request.
            if (back != null && back.getComponent() == null && lastOutside != null) {
                // an answer to no activity is the result of the last request for one
                shadowOf(lastOutside.parent).receiveResult(lastOutside.intent,
                        cmd.optBoolean("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, back);
            } else if (back != null) {
                RuntimeEnvironment.getApplication().startActivity(back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            // A copy is used so "ms" still reaches settle() below and is kept out of the call.
            JSONObject call = new JSONObject(cmd.toString());
            call.remove("ms");
            dispatching = call.toString();
            SdkMgr.getInst().extendFunc(dispatching);
            dispatching = null;
        }
        settle(cmd.optInt("ms", 300));
        png();
    }

    /**
     * {"permission":"grant"|"deny","channel":ch}: the user answers the last runtime-permission
     * prompt of the game's activity; the game forwards the answer to the plug-in as
     * {"channel","methodId":"requestPermission","requestCode","permissions","grantResults"}.
     */
    private void permission(JSONObject cmd) throws Exception {
        // The game's activity is the bottom screen, whatever is on top.
        Activity game = screens.peekLast().controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        boolean grant = "grant".equals(cmd.getString("permission"));
        JSONArray results = new JSONArray();
        for (String permission : request.requestedPermissions) {
            if (grant) {
                shadowOf(game).grantPermissions(permission);
            } else {
                shadowOf(game).denyPermissions(permission);
            }
            results.put(grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
        // The game forwards the answer itself, through extendFunc, instead of the activity's
        // onRequestPermissionsResult.
        SdkMgr.getInst().extendFunc(new JSONObject().put("channel", cmd.optString("channel"))
                .put("methodId", "requestPermission").put("requestCode", request.requestCode)
                .put("permissions", new JSONArray(request.requestedPermissions)).put("grantResults", results).toString());
    }

    /**
     * {"activityResult":resultCode}: the outside app that the last request for a result went to
     * answers; the game hands it to every plug-in's sdkOnActivityResult. The system's screen-capture
     * consent answers RESULT_OK (-1) with its stand-in's projection token.
     */
    private void activityResult(JSONObject cmd) {
        int resultCode = cmd.optInt("activityResult");
        Intent data = null;
        // Only the capture consent comes back with data. Every other result, and a cancel, comes
        // with null data.
        if (resultCode == Activity.RESULT_OK && lastOutside != null
                && lastOutside.intent.getComponent() != null
                && lastOutside.intent.getComponent().getClassName().contains("MediaProjectionPermission")) {
            data = ScreenCaptureConsent.granted();
        }
        // The request code is -1 when no request for a result has gone outside.
        int requestCode = lastOutside == null ? -1 : lastOutside.requestCode;
        for (SdkBase sdk : SdkMgr.getInst().getSdks()) {
            sdk.sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {"web":"<service stand-in class>", ...}: on the top screen's web page the user follows the
     * page's first link to an outside service, whose stand-in (static String answer(Context,
     * String link, JSONObject cmd)) gives the address the browser goes to next; the web view loads
     * it, and its script's calls (object.method('text')) run on the web view's JS objects.
     */
    private void web(JSONObject cmd) throws Exception {
        android.webkit.WebView view = (android.webkit.WebView) findByClass(top().getWindow().getDecorView(), "WebView");
        // The page is fetched again from the web view's last loaded URL, and only its first href
        // is followed.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(shadowOf(view).getLastLoadedUrl()));
        if (!link.find()) {
            throw new IllegalStateException("no link on the page");
        }
        String next = (String) Class.forName(cmd.getString("web")).getMethod("answer", Context.class, String.class, JSONObject.class)
                .invoke(null, RuntimeEnvironment.getApplication(), link.group(1), cmd);
        view.loadUrl(next);
        String page = fetch(next);
        System.out.println("[page] " + page);
        // For example, <script>bridge.done('ok')</script> calls done("ok") on the JS object named
        // bridge, while bridge.done() calls the no-argument done.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("<script>(\\w+)\\.(\\w+)\\(('(.*)')?\\)</script>").matcher(page);
        while (call.find()) {
            Object js = shadowOf(view).getJavascriptInterface(call.group(1));
            java.lang.reflect.Method method = call.group(4) == null ? js.getClass().getMethod(call.group(2))
                    : js.getClass().getMethod(call.group(2), String.class);
            // setAccessible lets the method be called when the object's class is not public.
            method.setAccessible(true);
            method.invoke(js, call.group(4) == null ? new Object[0] : new Object[] {call.group(4)});
        }
    }

    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(readAllBytes(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAllBytes(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read() gives -1 at the end of the stream. With a 4096-byte buffer it never gives 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void ui(JSONObject cmd) {
        String step = cmd.optString("ui");
        if ("back".equals(step)) {
            top().onBackPressed();
        } else if ("allow".equals(step) || "deny".equals(step)) {
            answerPermissions("allow".equals(step));
        } else if ("wait".equals(step)) {
            // idleFor moves the looper's clock on by ms (default 1000), running what falls due,
            // rather than waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(cmd.optLong("ms", 1000)));
        } else {
            View view = find(cmd);
            if (view == null) {
                throw new IllegalStateException("no view for " + cmd + " on " + top());
            }
            if ("type".equals(step)) {
                String value = cmd.optString("value");
                // "${sys:NAME}" types what the system property NAME holds (e.g. an SMS a stand-in sent)
                if (value.startsWith("${sys:") && value.endsWith("}")) {
                    // "${sys:" is 6 characters, so "${sys:sms}" reads the property sms. When it is
                    // unset, the empty string is typed.
                    value = System.getProperty(value.substring(6, value.length() - 1), "");
                }
                // a box holding its field: the field inside
                ((TextView) (view instanceof TextView ? view : findByClass(view, "EditText"))).setText(value);
            } else if (cmd.optBoolean("link") && ((TextView) view).getText() instanceof android.text.Spanned) {
                // A tap on the first link (clickable span) in the text.
                android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
                // The first span in the text is tapped. Text with no clickable span throws here.
                text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
            } else {
                // a tap on a text lands on the row around it that takes clicks
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
        }
    }

    /**
     * The camera sees a picture: each of the frames is the image (as NV21, its grey levels) handed
     * to the preview callback of the camera the top screen's camera view has open, with "every"
     * ms of the screen's time between two frames.
     */
    private void camera(String image, int frames, int every) throws Exception {
        byte[] png = Files.readAllBytes(new File(image).toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        // NV21 needs even dimensions, so 641×481 becomes 640×480 and the last column and row are
        // dropped.
        int w = bitmap.getWidth() & ~1, h = bitmap.getHeight() & ~1;
        // Luma is w*h bytes, followed by interleaved VU at a quarter size each. For 640×480 that
        // is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // All chroma is 128 (no colour), so the frame is the picture's grey levels only.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                // These are BT.601 luma weights in thousandths. For example, pure red (255,0,0)
                // gives 255*299/1000 = 76.
                nv21[y * w + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        View view = findByClass(top().getWindow().getDecorView(), "CameraView");
        // The camera view must have a field named "camera", or this throws. A screen without a
        // camera view gives a null field.
        Field field = view == null ? null : view.getClass().getDeclaredField("camera");
        if (field != null) {
            field.setAccessible(true);
        }
        // the screen's animations run by the same clock as the frames, not ahead of them
        org.robolectric.shadows.ShadowChoreographer.setPaused(every > 0);
        try {
            cameraFrames(view, field, nv21, frames, every);
        } finally {
            // Animations are unpaused even when a frame throws, so later commands are not frozen.
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    private void cameraFrames(View view, Field field, byte[] nv21, int frames, int every) throws Exception {
        for (int i = 0; i < frames; i++) {
            // The field is read again for each frame, since the screen may close or reopen its
            // camera between frames.
            Camera camera = field == null ? null : (Camera) field.get(view);
            if (camera == null) {
                System.out.println("[camera] no camera open on " + top());
                return;
            }
            // Each frame gets its own copy, so a callback that keeps or changes the buffer does
            // not affect the next one.
            shadowOf(camera).invokePreviewCallback(nv21.clone());
            settle(60);
            if (every > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(every));
            }
        }
    }

    /**
     * Depth-first in child order. The first match wins, the root included.
     */
    private static View findByClass(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByClass(group.getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The host's side: what the plug-ins send each other by ntExtendFunc (with any objects). */
    private class HostLog extends SdkBase {
        HostLog() {
            // This logger has no context. It only records calls.
            super(null);
        }

        @Override
        public void extendFunc(String json) {
            extendFunc(json, new Object[0]);
        }

        @Override
        public void extendFunc(String json, Object... objects) {
            // The comparison is on the exact JSON string. Calls equal to the command being
            // dispatched are left out.
            if (!json.equals(dispatching)) {
                StringBuilder line = new StringBuilder("ntExtendFunc " + json);
                for (Object object : objects) {
                    line.append(object instanceof OrderInfo ? " OrderInfo(" + ((OrderInfo) object).getProductId() + ")" : " " + object);
                }
                System.out.println("[host] " + line);
                hostCalls.add(line.toString());
            }
        }

        @Override
        public void init(OnFinishInitListener listener) {
        }

        @Override
        public String getChannel() {
            return "host";
        }

        @Override
        public String getSDKVersion() {
            return "";
        }

        @Override
        protected String getUniSDKVersion() {
            return "";
        }
    }

    /**
     * The user answers the system's permission prompt on the top screen: the screen pauses under
     * the prompt, gets the answer, and resumes.
     */
    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission prompt on " + top());
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Only an allow changes what the application holds. A deny revokes nothing granted
            // earlier.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The pause and resume around the answer match a real prompt, which covers the screen
        // while it shows.
        ActivityController<? extends Activity> controller = screens.peek().controller;
        controller.pause();
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
    }

    /** A view of the top screen (or of its dialog) by id name, by its tag or by its text. */
    public View find(JSONObject cmd) {
        // While a dialog shows, it is searched first.
        View root = lastDialog != null && lastDialog.isShowing()
                ? lastDialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (cmd.has("tag")) {
            return root.findViewWithTag(cmd.optString("tag"));
        }
        if (cmd.has("id")) {
            // An id that does not exist among the resources gives 0, which finds nothing.
            int id = top().getResources().getIdentifier(cmd.optString("id"), "id",
                    RuntimeEnvironment.getApplication().getPackageName());
            View view = id == 0 ? null : shown(root, id);
            // An id missing from the dialog is looked up on the screen under it.
            return view != null || root == top().getWindow().getDecorView() ? view
                    : shown(top().getWindow().getDecorView(), id);
        }
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so one
        // command may match several views.
        root.findViewsWithText(found, cmd.optString("text"), View.FIND_VIEWS_WITH_TEXT);
        // the clickable view with just that text first (a dialog's button rather than its message)
        for (View view : found) {
            if (view.isClickable() && view instanceof TextView && cmd.optString("text").contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        // When no exact clickable match exists, the first view found is used, clickable or not.
        // null means none.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The view with this id that the user sees (hidden pages may hold the same ids), else any. */
    private static View shown(View root, int id) {
        // The search is breadth-first, so the shallowest shown view with the id wins.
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
        // When no match is shown, any view with the id is used, or null.
        return root.findViewById(id);
    }

    public Activity top() {
        return screens.peek().controller.get();
    }

    /**
     * Lets the main thread and the workers run until nothing new happens for quietMs (no reply,
     * no screen opened or closed) and no request of the host's HTTP queues is still on its way
     * (what it brings may start more): activities
     * that were started open (or are noted as going to an outside app), finished ones close and
     * hand their result back.
     */
    public void settle(int quietMs) throws Exception {
        // Any new event restarts the quiet window, so the wait lasts at least quietMs and has no
        // upper bound.
        long quietSince = System.currentTimeMillis();
        int seen = replies.size();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idle();
            // Single | makes every check run on each pass. With ||, a screen that opened would
            // keep a finished one from closing in the same pass.
            if (openStarted() | closeFinished() | seen != replies.size()
                    | com.netease.ntunisdk.base.utils.HTTPQueue.inFlight() > 0) {
                seen = replies.size();
                quietSince = System.currentTimeMillis();
            }
            // This lets worker threads run and post to the main looper between idles.
            Thread.sleep(20);
        }
        Toast toast = ShadowToast.getLatestToast();
        // Each toast is printed once, even when settle runs again with it still latest.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        lastDialog = dialog != null && dialog.isShowing() ? dialog : null;
        // under a dialog that closed (a loading one), the screen's own dialog
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // From the newest shown dialog back, the first one that shows and belongs to the top
        // screen is taken. The loop stops once one is found.
        for (int i = shown.size() - 1; lastDialog == null && !screens.isEmpty() && i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            // A dialog's context may wrap the activity, for example in a theme wrapper, so it is
            // unwrapped down to the activity.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            lastDialog = shown.get(i).isShowing() && owner == top() ? shown.get(i) : null;
        }
        // the pay SDK's tracking payloads (SoldierOver), which it logs
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("epaysdk");
        // Math.min keeps the start in range if the log list got shorter.
        for (int i = Math.min(epayLogsSeen, logs.size()); i < logs.size(); i++) {
            if (logs.get(i).msg.startsWith("track soldier")) {
                System.out.println("[epay] " + logs.get(i).msg);
            }
        }
        epayLogsSeen = logs.size();
    }

    private boolean openStarted() throws Exception {
        // The started service is taken off the queue either way. Only one of this app's is
        // created; another app's is dropped.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && service.getComponent() != null
                && RuntimeEnvironment.getApplication().getPackageName().equals(service.getComponent().getPackageName())) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            // The service is created and sent one start command with flags 0 and startId 1.
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            System.out.println("[service] " + cls.getName());
            return true;
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        Screen screen = new Screen();
        screen.intent = intent;
        // filterEquals compares action, data, type, component and categories, but not extras. Each
        // matching request is consumed. The iteration runs from top to bottom, so a lower screen's
        // match overrides a higher one's.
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
        // An intent without a component, or naming another package, goes to an outside app and
        // opens no screen.
        if (cls == null) {
            System.out.println("[outside app] " + intent + " " + intent.getExtras());
            outside.add(intent);
            // Only a request for a result becomes the one that a later "app" or "activityResult"
            // answers.
            if (screen.requestCode >= 0) {
                lastOutside = screen;
            }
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
        // The bottom screen (the game's activity) is never closed here, even when it is finishing.
        if (screens.size() < 2 || !screen.controller.get().isFinishing()) {
            return false;
        }
        ShadowActivity shadow = shadowOf(screen.controller.get());
        // The closing screen goes down through pause, stop and destroy before it leaves the stack.
        screen.controller.pause().stop().destroy();
        screens.pop();
        System.out.println("[closed] " + screen.controller.get().getClass().getName()
                + " result " + shadow.getResultCode());
        if (screen.parent != null) {
            // The parent gets the same intent it started with, plus the code and data the screen
            // set.
            shadowOf(screen.parent).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        return true;
    }

    /** A PNG of the top screen, and of its dialog when one shows. */
    public void png() throws Exception {
        out.mkdirs();
        // Shots are numbered across all commands, for example 3-LoginActivity.png and
        // 3-dialog.png.
        shot++;
        draw(top().getWindow().getDecorView(), shot + "-" + top().getClass().getSimpleName());
        if (lastDialog != null) {
            draw(lastDialog.getWindow().getDecorView(), shot + "-dialog");
        }
    }

    private void draw(View view, String name) throws Exception {
        // A view that has not been laid out has no size and gives no PNG.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        FileOutputStream stream = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("[png] " + file);
    }
}
