/*
 * Hosts the mobile-link screens and decides which one is shown. open() parks the caller's callback
 * in a static map under its hash code and passes that key with a scene code as intent extras;
 * onCreate removes the callback, applies orientation and window settings, then sends a config
 * request whose success stores its result on the shared c instance and calls requestVerify. The
 * verify response chooses a status, link, verify or update screen, built through SceneFactory or a
 * g.d and handed to the controller, and every screen reports back through activityCallback.
 * activityCallback translates results for the caller and finishes the activity, while
 * onSaveInstanceState and onRestoreInstanceState carry the shared account through a Bundle so it
 * can be rebuilt when the activity is recreated.
 */
package com.solsanor.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsanor.mobile.link.c.c;
import com.solsanor.mobile.link.c.d;
import com.solsanor.mobile.link.f.e;
import com.solsanor.mobile.link.g.b;
import com.solsanor.mobile.link.widget.i;

import java.security.InvalidParameterException;
import java.util.HashMap;

public class MobileLinkActivity extends FragmentActivity {
    /**
     * Intent extra keys shared by open() and onCreate.
     */
    public static final String SCENE = "scene";
    public static final String CALLBACK = "callback";
    /**
     * Receives each screen request and back presses; created in onCreate before any scene request
     * is sent.
     */
    b controller;
    /**
     * The caller's callback taken from the static map in onCreate; null when open() got none or
     * the key was already removed.
     */
    private MobileLinkInnerCallback innerCallback;
    /**
     * Static because the Intent carries only an int key; entries are removed on lookup, so each
     * callback goes to one activity.
     */
    private static HashMap<Integer, MobileLinkInnerCallback> callbacks = new HashMap<>();

    /**
     * Callback handed to every screen; it forwards results to the caller and decides when the
     * activity finishes.
     */
    final MobileLinkInnerCallback activityCallback = new MobileLinkInnerCallback() {
        @Override
        public void onSuccess(String linkMobile) {
            if (innerCallback != null) {
                innerCallback.onSuccess(linkMobile);
            }
            finish();
        }

        @Override
        public void onFailure(int errorCode) {
            // Failures go through showError, which reports to the caller and also finishes the
            // activity.
            showError(errorCode);
        }

        @Override
        public void onLogout() {
            if(innerCallback != null){
                innerCallback.onLogout();
            }
            finish();
        }

        @Override
        public void onClose() {
            c client = c.a();
            // A close after a completed link counts as success: with the c.h flag set, a non-empty
            // link mobile f and the need-verify flag l false, the caller gets onSuccess with
            // c.a().c(). Otherwise c.a().b() chooses between onLogout and onClose.
            if (client.e != null && client.h && !TextUtils.isEmpty(client.e.f) && !client.e.l) {
                if (innerCallback != null) {
                    innerCallback.onSuccess(c.a().c());
                }
            } else {
                if (innerCallback != null) {
                    if (c.a().b()) {
                        innerCallback.onLogout();
                    } else {
                        innerCallback.onClose();
                    }
                }
            }
            finish();
        }

        // Only forwards; unlike the other methods here it leaves the activity open.
        @Override
        public void onOpenWebView(String url){
            if(innerCallback != null){
                innerCallback.onOpenWebView(url);
            }
        }
    };

    /**
     * Removes as it returns, so a second lookup with the same key yields null.
     */
    public MobileLinkInnerCallback getCallback(int callbackKey) {
        if (callbacks != null) {
            return callbacks.remove(callbackKey);
        }
        return null;
    }

    /**
     * Only an int key travels in the Intent, -1 when there is no callback; the callback itself
     * waits in the static map until onCreate removes it.
     */
    public static void open(Activity activity, int scene, MobileLinkInnerCallback callback) {
        Intent intent = new Intent();

        intent.putExtra(SCENE, scene);

        int callbackKey = -1;
        if (callback != null) {
            callbacks.put(callback.hashCode(), callback);
            callbackKey = callback.hashCode();
        }
        intent.putExtra(CALLBACK, callbackKey);

        intent.setClass(activity, MobileLinkActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the controller's a() instead of the default finish.
        controller.a();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is applied before super.onCreate; any exception from it is logged and
        // swallowed so the activity still opens.
        try {
            int orientation = MobileLinkConfig.screenOrientation;
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        } catch (InvalidParameterException e) {
            com.solsanor.mobile.link.a.b.a("MobileLinkActivity", e.getMessage());
        } catch (IllegalStateException e) {
            com.solsanor.mobile.link.a.b.a("MobileLinkActivity", e.getMessage());
        } catch (Exception e) {
            com.solsanor.mobile.link.a.b.a("MobileLinkActivity", e.getMessage());
        }
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestFeature has to run before setContentView below, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            com.solsanor.mobile.link.h.b.a(window);
        }

        LayoutInflater inflater = getLayoutInflater();
        LayoutInflater.Factory factory = new com.solsanor.mobile.link.d.e();
        // An inflater accepts a factory only once, so the custom factory is installed only when
        // none is set yet.
        if (inflater.getFactory() == null) {
            inflater.setFactory(factory);
        }

        controller = new b(this);

        setContentView(R.layout.mobile_link__activity);

        Intent intent = getIntent();

        final int sceneValue = intent.getIntExtra(SCENE, -1);
        int callbackKey = intent.getIntExtra(CALLBACK, -1);
        // The callback is taken out of the static map before the scene check, so the error path
        // below can still report to it.
        innerCallback = getCallback(callbackKey);

        // A missing scene extra reports ERROR_PARAM and finishes before any request is sent.
        if (sceneValue == -1) {
            showError(MobileLinkInnerCallback.ERROR_PARAM);
            return;
        }
        // Followed by i.a().b() on the response paths of requestVerify and showLinkScene.
        i.a().a(this);


        final Scene scene = com.solsanor.mobile.link.Scene.fromValue(sceneValue);
        com.solsanor.mobile.link.f.ConfigRequest loginCheck = new com.solsanor.mobile.link.f.ConfigRequest(
                new com.solsanor.mobile.link.f.a.b<com.solsanor.mobile.link.f.b.c>() {
            @Override
            public void a(com.solsanor.mobile.link.f.a.e<com.solsanor.mobile.link.f.b.c> response) {
                // On success the response body is kept on the shared instance as f before
                // requestVerify runs; on failure ERROR_INIT ends the activity.
                if (response.a) {
                    c.a().f = response.b;
                    requestVerify(MobileLinkActivity.this, scene);
                } else {
                    showError(MobileLinkInnerCallback.ERROR_INIT);
                }
            }
        });
        // The response arrives later, so onCreate returns before any screen is chosen.
        loginCheck.b();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Sends an e request built from account.b() and the scene's mobile, then picks the screen from
     * the response; a failed response reports ERROR_INIT and finishes.
     */
    static void requestVerify(final MobileLinkActivity host, final Scene scene) {
        final d account = c.a().e;

        new e(account.b(), scene.mobile, new com.solsanor.mobile.link.f.a.b<com.solsanor.mobile.link.f.b.e>() {
            @Override
            public void a(com.solsanor.mobile.link.f.a.e<com.solsanor.mobile.link.f.b.e> response) {
                if (response.a) {
                    // When the account's a() holds, the status screen is shown for the requested
                    // scene with c.h set.
                    if (c.a().e.a()) {
                        i.a().b();
                        c.a().h = true;
                        showStatusScene(host, scene);
                    } else {
                        // Otherwise, when c.a().e() holds, the link screen is shown with c.h
                        // cleared.
                        if (c.a().e()) {
                            c.a().h = false;
                            Scene linkScene = Scene.Link;
                            String inputLinkMobile = scene.mobile;
                            // Copies a non-empty input mobile onto the Scene.Link enum constant
                            // itself, so it persists for later flows; an empty one leaves the
                            // previous value in place.
                            if (linkScene == Scene.Link && !TextUtils.isEmpty(inputLinkMobile)) {
                                linkScene.mobile = inputLinkMobile;
                            }
                            showLinkScene(host, linkScene);
                        } else {
                            i.a().b();
                            // A Status request while the account's need-verify flag l is set is
                            // shown as Status_Verify instead; any other scene goes to showScene as
                            // requested.
                            if (scene == Scene.Status && c.a().e.l) {
                                c.a().h = false;
                                showScene(host, Scene.Status_Verify);
                            } else {
                                showScene(host, scene);
                            }
                        }
                    }
                } else {
                    i.a().b();
                    host.showError(MobileLinkInnerCallback.ERROR_INIT);
                }
            }
        }).b();

    }

    /**
     * Reports the code to the caller, if any, and always finishes, so a failure from any screen
     * closes the whole activity.
     */
    final void showError(int code) {
        if (innerCallback != null) {
            innerCallback.onFailure(code);
        }

        finish();
    }

    /**
     * Builds the status screen from the caller's scene and leaves c.h as requestVerify set it,
     * unlike showScene's default branch.
     */
    static void showStatusScene(final MobileLinkActivity host, Scene scene) {
        host.controller.a(SceneFactory.status(scene, "", host.activityCallback));
    }

    /**
     * Sets c.h false for Update, Verify and Status_Verify and true otherwise; any other scene,
     * Link included, falls back to a Status screen, so Scene.Status gets
     * SceneFactory.status(Scene.Status, ...).
     */
    static void showScene(final MobileLinkActivity host, Scene scene) {
        b puller = host.controller;
        MobileLinkInnerCallback cb = host.activityCallback;
        com.solsanor.mobile.link.g.d req;

        switch (scene) {
            case Update:
                c.a().h = false;
                scene = Scene.Update;
                // Update builds its request directly, naming the g.a.c class, instead of going
                // through SceneFactory.
                req = new com.solsanor.mobile.link.g.d(scene, com.solsanor.mobile.link.g.a.c.class.getName(), "", cb);
                break;

            case Verify:
                c.a().h = false;
                scene = Scene.Verify;
                req = SceneFactory.verify(scene, "", cb);
                break;
            case Status_Verify:
                c.a().h = false;
                scene = Scene.Status_Verify;
                req = SceneFactory.verify(scene, "", cb);
                break;
            default:
                c.a().h = true;
                req = SceneFactory.status(Scene.Status, "", cb);
                break;
        }

        puller.a(req);

    }

    /**
     * When c.a().f().a() holds, an f.d request runs first: success shows the after-success screen
     * and failure falls back like the else branch. The fallback picks newMobile when the account's
     * h, saved as history_mobile, is empty and withMobile otherwise.
     */
    static void showLinkScene(final MobileLinkActivity host, final Scene linkScene) {
        final d account = c.a().e;

        if (c.a().f().a()) {
            com.solsanor.mobile.link.f.d cm_client = new com.solsanor.mobile.link.f.d(host,
                    new com.solsanor.mobile.link.f.a.b<com.solsanor.mobile.link.f.b.g>() {
                @Override
                public void a(com.solsanor.mobile.link.f.a.e<com.solsanor.mobile.link.f.b.g> response) {
                    // Runs before the screen is chosen, on success and failure alike.
                    i.a().b();
                    b puller = host.controller;
                    com.solsanor.mobile.link.g.d req;
                    if (response.a) {
                        req = SceneFactory.afterSuccess(linkScene, "", host.activityCallback);
                    } else {
                        if (TextUtils.isEmpty(account.h)) {
                            req = SceneFactory.newMobile(linkScene, "", host.activityCallback);
                        } else {
                            req = SceneFactory.withMobile(linkScene, "", host.activityCallback);
                        }
                    }
                    puller.a(req);
                }
            });

            cm_client.b();

        } else {
            i.a().b();

            b puller = host.controller;
            com.solsanor.mobile.link.g.d req;
            if (TextUtils.isEmpty(account.h)) {
                req = SceneFactory.newMobile(linkScene, "", host.activityCallback);
            } else {
                req = SceneFactory.withMobile(linkScene, "", host.activityCallback);
            }
            puller.a(req);
        }
    }

    /**
     * Copies the shared c fields and account into the Bundle under fixed keys;
     * onRestoreInstanceState reads the same keys, so both must change together.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        c client = c.a();

        if (outState != null) {
            outState.putString("game_id", client.c);
            outState.putString("yd_business_id", client.d);

            if (client.e != null) {
                d info = client.e;

                if (outState != null) {
                    outState.putString("uid", info.a);
                    outState.putString("token", info.b);
                    outState.putString("ticket", info.e);
                    outState.putInt("type", info.k);
                    outState.putString("link_mobile", info.f);
                    outState.putString("inputed_link_mobile", info.g);
                    outState.putString("history_mobile", info.h);
                    outState.putString("phone_type", info.j);
                    outState.putString("yd_pre_num", info.i);
                    outState.putString("update_ticket", info.m);
                    outState.putBoolean("need_verify", info.l);
                }
            }
        }
    }

    /**
     * Rebuilds the account with empty-string, -1 and false defaults but installs it only when uid
     * and ticket are non-empty, matching linkMobile's precondition; game_id and the business id
     * are overwritten whenever a Bundle is given.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        c client = c.a();

        if (savedInstanceState != null) {
            client.c = savedInstanceState.getString("game_id", "");
            client.d = savedInstanceState.getString("yd_business_id", "");
            d info = new d();
            if (savedInstanceState != null) {
                info.a = savedInstanceState.getString("uid", "");
                info.e = savedInstanceState.getString("ticket", "");
                info.b = savedInstanceState.getString("token", "");
                info.f = savedInstanceState.getString("link_mobile", "");
                info.g = savedInstanceState.getString("inputed_link_mobile", "");
                info.k = savedInstanceState.getInt("type", -1);
                info.h = savedInstanceState.getString("history_mobile", "");
                info.j = savedInstanceState.getString("phone_type", "");
                info.i = savedInstanceState.getString("yd_pre_num", "");
                info.m = savedInstanceState.getString("update_ticket", "");
                info.l = savedInstanceState.getBoolean("need_verify", false);
            }

            if (!TextUtils.isEmpty(info.a) && !TextUtils.isEmpty(info.e)) {
                client.e = info;
            }
        }
    }

    /**
     * On a touch down while an EditText has focus, hides the keyboard when the touch falls outside
     * the field's bounds widened by 100 px. Left and top widen only when the field starts at least
     * 150 px from the window edge, right and bottom only when more than 150 px remain to the
     * display edge. For a field at x 200, width 300 on a 1080 px display, left is 100 and right is
     * 600 (1080 - 500 = 580 > 150), so a tap at x 50 hides the keyboard and one at x 550 does not.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                int location[] = {0, 0};
                v.getLocationInWindow(location);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int left;
                int top = location[1];
                int right;
                int bottom;

                float maxLength = 150.0f;

                if (location[0] < maxLength) {
                    left = location[0];
                } else {
                    left = location[0] - 100;
                }

                if (location[1] < maxLength) {
                    top = location[1];
                } else {
                    top = location[1] - 100;
                }

                if (dm.widthPixels - (location[0] + v.getWidth()) > maxLength) {
                    right = location[0] + v.getWidth() + 100;
                } else {
                    right = location[0] + v.getWidth();
                }

                if (dm.heightPixels - (location[1] + v.getHeight()) > maxLength) {
                    bottom = location[1] + v.getHeight() + 100;
                } else {
                    bottom = location[1] + v.getHeight();
                }

                if (event.getX() < left || event.getX() > right
                        || event.getY() < top || event.getY() > bottom) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager
                                .HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        // An exception from normal dispatch is logged and the event reported as unhandled, instead
        // of crashing the activity.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            com.solsanor.mobile.link.a.b.a("MobileLinkActivity", e.getMessage());
        }
        return false;
    }


}
