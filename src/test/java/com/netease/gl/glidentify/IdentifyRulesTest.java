/*
 * Drives the identity SDK's view models, screens, upload manager and preview helper directly under
 * Robolectric. It checks how the server's answers turn into result codes, how the profile screen
 * judges name, id and age, and how uploads and preview sizes behave. Most tests first load the
 * example props with game.start and award an account through CertificationViewModel, so
 * GLIdentifyProfile holds identify data before any screen is built. Each asynchronous step is
 * followed by game.settle before anything is asserted. Results of startIdentify land in the shared
 * results list, and identify takes them out one at a time.
 */
package com.netease.gl.glidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.example.Example;
import com.netease.gl.glidentify.activity.FaceDetectActivity;
import com.netease.gl.glidentify.activity.FillUserProfileActivity;
import com.netease.gl.glidentify.activity.LoopUploadActivity;
import com.netease.gl.glidentify.activity.ParentSmsVerifyActivity;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.activity.viewmodel.LoopUploadViewModel;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.GLGetPreviewParaUtil;
import com.netease.gl.glidentify.video.GLVideoQuality;
import com.netease.gl.glidentify.video.cameraview.Size;

import com.netease.cloud.nos.server.NosServer;
import com.netease.gl.glidentify.constant.IdentifyResult;
import com.netease.gl.glidentify.upload.FileUploadManager;
import com.netease.gl.glidentify.upload.GLSecurityNosTokenProvider;
import com.netease.gl.glidentify.upload.UploadExtendListener;
import com.netease.gl.glidentify.upload.UploadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The rules the check rests on: the server's answers as results, and the profile's checks. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyRulesTest {
    private final Example game = new Example();
    /**
     * Filled by the callback in identify in arrival order. identify removes the oldest entry, so a
     * callback that comes late is returned by the next call rather than lost.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Only the account varies between tests; the token is "sign-" plus the account (account busy
     * gives sign-busy), and the app key, business type, source and timestamp are fixed.
     */
    private static IdentifyData data(String account) {
        return new IdentifyData.Builder().setToken("sign-" + account).setAppKey("g-test").setAccount(account)
                .setBusinessType(BusinessType.LOGIN).setSource(Source.UNI_SDK).setTimestamp(1765500000L).build();
    }

    /** The result the entry screen hands back for the account's token award. */
    private String identify(String account) throws Exception {
        // The callback records code and verify flag as one string such as "3 false", which is the
        // form the tests compare against.
        GLIdentifySdk.startIdentify(game.top(), data(account), new com.netease.gl.glidentify.utils.GLIdentifyProfile.IdentifyResultCallBack() {
            @Override
            public void onResult(int code, boolean isVerify) {
                results.add(code + " " + isVerify);
            }
        }, 0);
        // The callback arrives asynchronously, so settle comes first; without it results would
        // still be empty and identify would return null.
        game.settle(800);
        // Returns null when no callback arrived during the settle, so a missing result shows up as
        // an assertion mismatch rather than an exception.
        return results.isEmpty() ? null : results.remove(0);
    }

    @Test
    public void serverAnswersMapToResults() throws Exception {
        game.start(IdentifyFlowTest.json("example/glidentify/props.json"));
        // three failed face matches: the account is refused (910 -> 3), and so is a new check
        award("face-fails");
        // Settling after each match keeps the three requests for the same awarded account from
        // overlapping, so each one finishes before the next starts.
        for (int i = 0; i < 3; i++) {
            new LoopUploadViewModel().match("11010519491231002X", "张三", "no-video", null);
            game.settle(300);
        }
        // the check's next step is forbidden (804): the dialog ends the upload screen with 10
        File video = video();
        // The upload screen reads the video path and the id from these extras; the video is the
        // 2048-byte temp file from video().
        Intent upload = new Intent().putExtra("videoPath", video.getPath()).putExtra("id", "11010519491231002X");
        Activity uploadScreen = Robolectric.buildActivity(LoopUploadActivity.class, upload).setup().get();
        game.settle(800);
        // The dialog is read only after settle, because it depends on the server's answer to the
        // upload screen's request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("频繁"));
        // The right button of the dialog sets the screen's result, which is checked next as 10.
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals(10, shadowOf(uploadScreen).getResultCode());
        // After the failed matches, a new check for the same account comes back as code 3 with
        // isVerify false.
        assertEquals("3 false", identify("face-fails"));
        // too many awards from one device in a second (906 -> 8)
        for (int i = 0; i < 5; i++) {
            // Five awards for account busy, all with the same timestamp and sent without any
            // settle between them, go past the per-second limit, so the next identify for busy
            // gets 8.
            new CertificationViewModel().awarded("busy", "g-test", "sign", BusinessType.LOGIN, Source.UNI_SDK,
                    1765500000L, "", null);
        }
        assertEquals("8 false", identify("busy"));
        // Waits past one second so that the rate limit from the busy awards does not also apply to
        // the check that follows.
        Thread.sleep(1100);
        // no answer at all (-> 5)
        String host = System.getProperty("glidentify.host");
        System.setProperty("glidentify.host", "https://127.0.0.1:1");
        try {
            assertEquals("5 false", identify("no-server"));
        } finally {
            // Restoring in finally keeps the tests that follow on the configured host even when
            // the assertion above fails.
            System.setProperty("glidentify.host", host);
        }
    }

    /**
     * Builds a fresh profile screen, fills in name and id and presses next; the returned screen
     * lets a test check the toast or the activity it started.
     */
    private FillUserProfileActivity profile(String name, String id) {
        FillUserProfileActivity screen = Robolectric.buildActivity(FillUserProfileActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_id)).setText(id);
        screen.findViewById(R.id.tv_next).performClick();
        return screen;
    }

    /** The 18-digit id of someone born the given number of years ago today (plus days). */
    private static String idBorn(int yearsAgo, int daysLater) {
        // Counts back yearsAgo years from today, then forward daysLater days. idBorn(14, 0) is
        // someone who turns 14 today, idBorn(14, 1) turns 14 tomorrow, and a negative yearsAgo
        // gives a birth date in the future.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DAY_OF_MONTH, daysLater);
        // The formatted date fills the eight birth digits between a six-digit prefix and a
        // four-digit suffix, giving 18 characters.
        return "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "0011";
    }

    @Test
    public void profileChecksNameIdAndAge() {
        // An empty name with a well-formed id is enough to get the name toast.
        profile("", "11010519491231002X");
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        // Each bad id fails in a different way: 17 characters, a letter among the digits, a birth
        // date of 2023-02-30 that does not exist, and a birth date a year ahead. Each must show
        // the id toast and start no screen.
        for (String bad : new String[]{"11010519491231002", "110105194912310A2X", "110105202302300011", idBorn(-1, 0)}) {
            FillUserProfileActivity screen = profile("张三", bad);
            // The bad id is the assertion message, so a failure names the one that got through.
            assertEquals(bad, "请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // Turning 14 today is enough for the face check, while one day short goes to the guardian
        // SMS screen, so 14 full years is the boundary.
        Intent adult = shadowOf(profile("张三", idBorn(14, 0))).getNextStartedActivity();
        assertEquals(FaceDetectActivity.class.getName(), adult.getComponent().getClassName());
        Intent minor = shadowOf(profile("李四", idBorn(14, 1))).getNextStartedActivity();
        assertEquals(ParentSmsVerifyActivity.class.getName(), minor.getComponent().getClassName());
        // The minor's id and name are passed on to the guardian screen as extras.
        assertEquals(idBorn(14, 1), minor.getStringExtra("id"));
        assertEquals("李四", minor.getStringExtra("name"));
    }

    /**
     * Sets the profile's identify data for the account before the award, so the award and later
     * screens all act for that account; settle lets the award's answer arrive.
     */
    private void award(String account) throws Exception {
        GLIdentifyProfile.setIdentifyData(data(account));
        new CertificationViewModel().awarded(account, "g-test", "sign", BusinessType.LOGIN, Source.UNI_SDK,
                1765500000L, "", null);
        game.settle(500);
    }

    /** The guardian screen ends with 10 when the server no longer takes the check's token. */
    @Test
    public void smsWithAStaleTokenEndsTheCheck() throws Exception {
        game.start(IdentifyFlowTest.json("example/glidentify/props.json"));
        // The award sets a valid token first; overwriting it with "stale" afterwards is what makes
        // the SMS request fail.
        award("sms-stale");
        GLIdentifyProfile.setSDKToken("stale");
        Intent intent = new Intent().putExtra("id", "110105201501010017").putExtra("name", "小明");
        Activity screen = Robolectric.buildActivity(ParentSmsVerifyActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_guardian_name)).setText("王芳");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800138001");
        // Sending the code is the request that carries the token; when it is refused, the screen
        // finishes with VERIFY_FAIL_TOKEN_EXPIRED.
        screen.findViewById(R.id.tv_send).performClick();
        game.settle(800);
        assertEquals(IdentifyResult.VERIFY_FAIL_TOKEN_EXPIRED, shadowOf(screen).getResultCode());
    }

    private static File video() throws Exception {
        // A 2048-byte file of zero bytes is used as the video; uploadIsRetried checks that exact
        // length against what NosServer stored.
        File video = File.createTempFile("video", ".mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[2048]);
        out.close();
        return video;
    }

    /** The give-up dialog closed by the back key goes on as "continue": the finished upload is handled. */
    @Test
    public void giveUpDialogClosedByBackGoesOn() throws Exception {
        game.start(IdentifyFlowTest.json("example/glidentify/props.json"));
        award("give-up-back");
        Intent upload = new Intent().putExtra("videoPath", video().getPath()).putExtra("id", "11010519491231002X");
        // the dialog opens while the upload is on its way
        Activity screen = Robolectric.buildActivity(LoopUploadActivity.class, upload).create().get();
        screen.findViewById(R.id.tv_give_up).performClick();
        // Back closes the dialog without either button, and the progress text after settle shows
        // that the upload went on to completion.
        ShadowDialog.getLatestDialog().onBackPressed();
        game.settle(800);
        assertEquals(screen.getString(R.string.serviceshortvideo_loop_upload_activity_upload_completed),
                ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString());
    }

    /** A failed upload is tried again, up to three times in all. */
    @Test
    public void uploadIsRetried() throws Exception {
        game.start(IdentifyFlowTest.json("example/glidentify/props.json"));
        award("upload-retry");
        File video = video();
        final List<String> events = new ArrayList<>();
        UploadExtendListener listener = new UploadExtendListener() {
            public void onStart() {
            }

            public void onProgress(long uploaded, long total) {
            }

            public void onSuccess(String url) {
                events.add("success " + url);
            }

            public void onFailure(int code, String message) {
                events.add("failure");
            }

            public void onCanceled() {
            }

            public void onGetNosInfo(String objectName, String bucketName, String upToken) {
            }
        };
        FileUploadManager.getInstance().initSecurityProvider(new GLSecurityNosTokenProvider());
        // Two failures and then a success: with three tries in all, the third succeeds, giving one
        // success event and no failure.
        NosServer.failNext(2);
        FileUploadManager.getInstance().uploadFileSecurity(new UploadInfo(video.getPath(), "video/mp4"), listener);
        game.settle(1000);
        assertEquals(1, events.size());
        // The success URL minus its "success " prefix is the stored object's path, and its 2048
        // bytes show that the whole file arrived.
        assertEquals(2048, NosServer.stored("/" + events.get(0).substring("success ".length())).length);
        // Three failures use up every try, so the second upload adds failure as its next event.
        NosServer.failNext(3);
        FileUploadManager.getInstance().uploadFileSecurity(new UploadInfo(video.getPath(), "video/mp4"), listener);
        game.settle(1000);
        assertEquals("failure", events.get(1));
    }

    /** Each quality picks the largest portrait preview size of its band. */
    @Test
    public void previewSizeFitsTheQuality() {
        // Sizes are portrait width by height, in ascending order.
        List<Size> sizes = Arrays.asList(new Size(240, 320), new Size(480, 640), new Size(540, 960),
                new Size(720, 1280), new Size(1080, 1920));
        // LOW takes 480x640 over 240x320, MEDIUM takes 540x960 and HIGH takes 720x1280, while
        // 1080x1920 is above every band tested here.
        assertEquals("480x640", GLGetPreviewParaUtil.getPreviewSize(GLVideoQuality.LOW, sizes).toString());
        assertEquals("540x960", GLGetPreviewParaUtil.getPreviewSize(GLVideoQuality.MEDIUM, sizes).toString());
        assertEquals("720x1280", GLGetPreviewParaUtil.getPreviewSize(GLVideoQuality.HIGH, sizes).toString());
    }
}
