package com.netease.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.BackgroundAuthenticationCallback;
import com.netease.mpay.GetCredentialsCallback;
import com.netease.mpay.GetCredentialsErrCode;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.OnePassHost;
import com.netease.mpay.PayCallback;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.bridge.CloudGameBridge;
import com.netease.mpay.bridge.PluginLoginBridge;
import com.netease.mpay.intent.CaptchaIntent;
import com.netease.mpay.intent.FinishCallback;
import com.netease.mpay.intent.GetCredentialsData;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.MobileDisabledIntent;
import com.netease.mpay.intent.ScanIntentData;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.plugin.Action;
import com.netease.mpay.plugin.MPayPluginExecutor;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.ResultReporter;
import com.netease.mpayserver.MpayServer;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

/**
 * The game's and the host's calls of the login-and-pay part, as the example's command
 * {"mpay": call, ...}:
 * "init" (gameId, gameVersion, appKey, loginChannel, serverMode; the server is the prop
 * MPAY_SERVER), "registerExecutor" (action LOGIN|PAY, support, info: what the host's executor
 * answers), "isEnable", "isNewUser", "markNotNewUser", "deviceInfo", "bridgeLogin" (id, password,
 * sid, type, weak; "callback":false hands no callback), "login" (mode: LOGIN, SWITCH_ACCOUNT ...: the
 * login screen), "cloudGame" (className); the pay: "order"
 * (the game's server makes an order for the logged-in user at the server stand-in: product, price,
 * channels offered), "pay" (orderId, default the last order: the game's pay call; the callback
 * prints onPayFinish), "expireLogin" (the server forgets the user's tokens).
 * "link" (uri: an outside app starts MpayRouteActivity with it; the code's route log lines
 * print as [mpay]), "dataLink" (events: the analytics events to enable; call: onRoleLogin,
 * onRoleRegister, onAccountLogin, onAccountRegister, onGameActive, or onPay with order {id, price,
 * productId, name, desc}), "isCloud", "tags" (text: <ntsdk> rich text shown in the game; click:
 * the text of the span the user taps).
 * "scan" (code: "login" or "pay" makes such a code with the server stand-in, as the login
 * page or checkout would, and scans its address; "payjson" a pay-confirm code; any other text is
 * scanned as it is; "page" the code the QR-code login page shows, read from its picture as a phone's
 * camera would; allowLogin, allowPay, loginCallback, payCallback: the game's options; the
 * last logged-in user's token goes with it unless "token":false), "qrState" (what the page that
 * shows the last code reads from the server), "realname" (uid, default the last logged-in user;
 * closeable, tips), "mobileDisabled" (extra).
 * "captcha" (mobile: the captcha login screen for that number, opened directly, see CaptchaHost);
 * "onepass" (the one-pass screen over the top screen, the game's login screen, see OnePassHost).
 * "douyinLogin", "douyinCredentials" (the video app's game-SDK screens, which nothing in the
 * program opens, launched by their LaunchTarget: the login over the top screen, as "onepass"; the
 * credentials' callback prints as getCredentials onSuccess|onFail).
 */
class MpayGame {
    private final Example example;
    private String gameId;
    private String gameVersion;
    /**
     * Set only by the login callbacks. "order", "pay" and "expireLogin" read user.uid or pass the
     * user on, so they need a login first.
     */
    private User user;
    private String orderId;

    private final MpayRoutes routes;
    /**
     * The last successful login's token and uid. The token goes with "scan", and the uid is the
     * default of "realname".
     */
    private String userToken;
    private String userId;
    private String lastQrCode;

    MpayGame(Example example) {
        this.example = example;
        this.routes = new MpayRoutes(example);
    }

    /**
     * Each command runs one call. A call name that matches no branch, or a missing "mpay", does
     * nothing.
     */
    void command(JSONObject cmd) throws Exception {
        String call = cmd.optString("mpay");
        // The screen on top when the command comes, used as the activity of every call below.
        Activity game = example.top();
        PluginLoginBridge bridge = MpayApi.getPluginLoginBridge();
        if ("init".equals(call)) {
            gameId = cmd.optString("gameId");
            gameVersion = cmd.optString("gameVersion");
            MpayConfig config = new MpayConfig();
            // With no appKey in the command it stays null, not empty; loginChannel and serverMode
            // default to 0.
            config.appKey = cmd.optString("appKey", null);
            config.loginChannel = cmd.optInt("loginChannel");
            config.serverMode = cmd.optInt("serverMode");
            MpayApi.init(game, gameId, gameVersion, config);
            MpayApi.setServerAddress(SdkMgr.getInst().getPropStr("MPAY_SERVER"));
            bridge.init(game, null);
            // Logins that a deep link ("link") ends in come back here and print with the prefix
            // "route ".
            MpayApi.setRouteLoginCallback(authCallback("route "));
        } else if ("registerExecutor".equals(call)) {
            // Action.valueOf throws IllegalArgumentException for a missing or unknown action name.
            // support defaults to true and info to null.
            bridge.registerExecutor(executor(Action.valueOf(cmd.optString("action")),
                    cmd.optBoolean("support", true), cmd.optString("info", null)));
        } else if ("isEnable".equals(call)) {
            example.reply("isEnable " + bridge.isEnable());
        } else if ("isNewUser".equals(call)) {
            example.reply("isNewUser " + bridge.isNewUser(game));
        } else if ("markNotNewUser".equals(call)) {
            bridge.markNotNewUser(game);
        } else if ("deviceInfo".equals(call)) {
            example.reply("deviceInfo " + bridge.getDeviceInfo());
        } else if ("bridgeLogin".equals(call)) {
            // "callback":false passes null, and the result is then read from the last report and
            // error below.
            BackgroundAuthenticationCallback callback = !cmd.optBoolean("callback", true) ? null
                    : new BackgroundAuthenticationCallback() {
                @Override
                public void onLoginSuccess(User user) {
                    // Keeps the same state as authCallback, so a later "order", "pay", "scan" or
                    // "realname" uses this user.
                    MpayGame.this.user = user;
                    userToken = user.token;
                    userId = user.uid;
                    example.reply("onLoginSuccess " + user);
                }

                @Override
                public void onLoginFail(String message) {
                    example.reply("onLoginFail " + message);
                }
            };
            // gameId and gameVersion are those of the last "init", and null before one.
            bridge.login(cmd.optString("id"), cmd.optString("password"), cmd.optString("sid"),
                    cmd.optString("type"), cmd.optString("weak"), game, gameId, gameVersion, null, callback);
            if (callback == null) {
                System.out.println("[mpay] report " + ResultReporter.getLastReport() + ", error " + ErrorNotifier.getLastError());
            }
        } else if ("link".equals(call) || "dataLink".equals(call) || "isCloud".equals(call) || "tags".equals(call)) {
            routes.command(call, cmd, game);
        } else if ("order".equals(call)) {
            // Kept as the default order of the next "pay".
            orderId = MpayServer.createOrder(gameId, user.uid, cmd.optString("product"), cmd.optString("price"), cmd.optString("channels"));
            System.out.println("[mpay] order " + orderId);
        } else if ("pay".equals(call)) {
            // An orderId in the command wins. Without one the last "order" is paid, or null if
            // there was none.
            MpayApi.pay(game, gameId, user, cmd.optString("orderId", orderId), new PayCallback() {
                @Override
                public void onPayFinish(String orderId, int code, PaymentResult result, String message) {
                    example.reply("onPayFinish " + orderId + " " + code + " " + result + " " + message);
                }
            });
        } else if ("expireLogin".equals(call)) {
            MpayServer.expireTokens(user.uid);
        } else if ("captcha".equals(call)) {
            CaptchaHost.example = example;
            android.content.Intent intent = new android.content.Intent(game, CaptchaHost.class);
            new CaptchaIntent(new LoginIntentData(gameId, null, null, null), cmd.optString("mobile"), "86").writeTo(intent);
            game.startActivity(intent);
        } else if ("onepass".equals(call)) {
            android.content.Intent intent = new android.content.Intent(game, OnePassHost.class);
            new LoginIntentData(gameId, null, LoginIntentData.Mode.LOGIN, null).writeTo(intent);
            game.startActivityForResult(intent, 7);
        } else if ("douyinLogin".equals(call)) {
            ActivityLauncher.launch(game, ActivityLauncher.LaunchTarget.DouYinLoginActivity,
                    new LoginIntentData(gameId, null, LoginIntentData.Mode.LOGIN, null), null, 1);
        } else if ("douyinCredentials".equals(call)) {
            ActivityLauncher.launch(game, ActivityLauncher.LaunchTarget.DouYinGetCredentialsActivity, new GetCredentialsData(
                    new IntentData.CommonData(gameId, null, null), new GetCredentialsCallback() {
                        @Override
                        public void onSuccess(java.util.Map<String, String> params) {
                            example.reply("getCredentials onSuccess " + params);
                        }

                        @Override
                        public void onFail(GetCredentialsErrCode errCode) {
                            example.reply("getCredentials onFail " + errCode);
                        }
                    }), null, 1);
        } else if ("scan".equals(call)) {
            scan(cmd, game);
        } else if ("qrState".equals(call)) {
            // Asks about the id of the last made code, not the scanned address; null before any
            // "scan" of "login" or "pay".
            example.reply("qrState " + MpayServer.qrCodeState(lastQrCode));
        } else if ("realname".equals(call)) {
            // uid defaults to the last login's uid, closeable to true, tips to null.
            MpayApi.setRealname(game, cmd.optString("uid", userId), cmd.optBoolean("closeable", true), cmd.optString("tips", null),
                    new FinishCallback() {
                        @Override
                        public void onFinish(int result) {
                            example.reply("realname onFinish " + result);
                        }
                    });
        } else if ("mobileDisabled".equals(call)) {
            MpayApi.openMobileDisabledPage(game, null, cmd.optString("extra", null), new MobileDisabledIntent.Callback() {
                @Override
                public void onSuccess(String result) {
                    example.reply("mobileDisabled onSuccess " + result);
                }

                @Override
                public void onCancel(String message) {
                    example.reply("mobileDisabled onCancel " + message);
                }
            });
        } else if ("login".equals(call)) {
            // mode defaults to LOGIN; valueOf throws IllegalArgumentException on a name Mode
            // lacks.
            MpayApi.login(game, LoginIntentData.Mode.valueOf(cmd.optString("mode", "LOGIN")), authCallback(""));
        } else if ("cloudGame".equals(call)) {
            CloudGameBridge cloud = MpayApi.getCloudGameBridge(cmd.optString("className", null));
            example.reply("cloudGame " + cloud.getKey() + " enabled " + cloud.isEnable());
        }
    }

    /** The game's scan of a code, with its options; its callbacks print as replies. */
    private void scan(JSONObject cmd, Activity game) throws Exception {
        String code = cmd.optString("code");
        JSONObject order = new JSONObject().put("order_id", "o-3001").put("product", "60 元宝").put("price", "6.00");
        if ("login".equals(code) || "pay".equals(code)) {
            // Type 1 for a login code, 2 for a pay code; only a pay code carries the order.
            lastQrCode = MpayServer.createQrCode(gameId, "login".equals(code) ? 1 : 2, "pay".equals(code) ? order : null);
            // What is scanned is the code's address; lastQrCode keeps the id for "qrState".
            code = MpayServer.qrScanUrl(lastQrCode);
        } else if ("page".equals(code)) {
            // the phone's camera reads the code the QR-code login page shows
            Bitmap shown = ((BitmapDrawable) ((ImageView) game.findViewById(R.id.netease_mpay__qrcode_image)).getDrawable()).getBitmap();
            // Reached only when the top screen is the QR-code login page with a bitmap picture, or
            // the casts above throw. Pixels are ARGB, row by row, with a stride of one row width,
            // as RGBLuminanceSource takes them.
            int[] pixels = new int[shown.getWidth() * shown.getHeight()];
            shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
            // zxing throws NotFoundException when the picture holds no readable code.
            code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
            System.out.println("[phone] read " + code);
        } else if ("payjson".equals(code)) {
            // The order with two more fields, as JSON text, is scanned as the code itself.
            code = order.put("key", "mpayqr").put("action", "1").toString();
        }
        ScanIntentData.InnerOptionsCallback inner = new ScanIntentData.InnerOptionsCallback() {
            @Override
            public void onLoginSuccess(User user) {
                example.reply("scan onLoginSuccess " + user);
            }

            @Override
            public void onFetchOrder(String productId, String orderId, String extra) {
                example.reply("scan onFetchOrder " + productId + " " + orderId + " " + extra);
            }
        };
        // No token when "token":false or before any login. Every option defaults to true.
        MpayApi.scan(game, code, cmd.optBoolean("token", true) ? userToken : null,
                new ScanIntentData.Options(cmd.optBoolean("allowLogin", true), cmd.optBoolean("allowPay", true), inner,
                        cmd.optBoolean("loginCallback", true), cmd.optBoolean("payCallback", true)),
                new FinishCallback() {
                    @Override
                    public void onFinish(int result) {
                        example.reply("scan onFinish " + result);
                    }
                }, authCallback("scan "));
    }

    /** The game's login-state callback: each call it hears prints as [game] PREFIX name args. */
    private AuthenticationCallback authCallback(final String prefix) {
        return new AuthenticationCallback() {
            @Override
            public void onLoginSuccess(User user) {
                // Keeps the logged-in user, token and uid for a later "order", "pay", "scan" and
                // "realname".
                MpayGame.this.user = user;
                userToken = user.token;
                userId = user.uid;
                example.reply(prefix + "onLoginSuccess " + user);
            }

            @Override
            public void onLoginFailed(int code, String message, LoginData loginData) {
                example.reply(prefix + "onLoginFailed " + code + " " + message);
            }

            @Override
            public void onGuestBindSuccess(User user) {
                example.reply(prefix + "onGuestBindSuccess " + user);
            }

            @Override
            public void onLogout(String username, boolean shouldLetUserKnow) {
                example.reply(prefix + "onLogout " + username);
            }

            @Override
            public void onCheckResult(boolean released, boolean checkKeep) {
                example.reply(prefix + "onCheckResult " + released + " " + checkKeep);
            }

            @Override
            public void onAASLeftTime(boolean realNameRegistered, long leftTime) {
                example.reply(prefix + "onAASLeftTime " + realNameRegistered + " " + leftTime);
            }

            @Override
            public void onReachAASTimeout() {
                example.reply(prefix + "onReachAASTimeout");
            }

            @Override
            public void onDialogFinish() {
                example.reply(prefix + "onDialogFinish");
            }

            @Override
            public void onRealNameVerified() {
                example.reply(prefix + "onRealNameVerified");
            }
        };
    }

    /** The host's executor: what it serves, whether the device supports it, its extra data. */
    private static MPayPluginExecutor executor(final Action action, final boolean support, final String info) {
        return new MPayPluginExecutor() {
            @Override
            public Action getAction() {
                return action;
            }

            @Override
            public boolean isSupport() {
                return support;
            }

            @Override
            public String getExtraDataSync(String key) {
                // Only the key "info" has an answer; every other key gets null.
                return "info".equals(key) ? info : null;
            }
        };
    }
}
