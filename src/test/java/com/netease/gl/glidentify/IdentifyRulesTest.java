package com.netease.gl.glidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.netease.example.Example;
import com.netease.gl.glidentify.activity.FaceDetectActivity;
import com.netease.gl.glidentify.activity.FillUserProfileActivity;
import com.netease.gl.glidentify.activity.ParentSmsVerifyActivity;
import com.netease.gl.glidentify.activity.viewmodel.CertificationViewModel;
import com.netease.gl.glidentify.activity.viewmodel.LoopUploadViewModel;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The rules the check rests on: the server's answers as results, and the profile's checks. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyRulesTest {
    private final Example game = new Example();
    private final List<String> results = new ArrayList<>();

    private static IdentifyData data(String account) {
        return new IdentifyData.Builder().setToken("sign-" + account).setAppKey("g-test").setAccount(account)
                .setBusinessType(BusinessType.LOGIN).setSource(Source.UNI_SDK).setTimestamp(1765500000L).build();
    }

    /** The result the entry screen hands back for the account's token award. */
    private String identify(String account) throws Exception {
        GLIdentifySdk.startIdentify(game.top(), data(account), new com.netease.gl.glidentify.utils.GLIdentifyProfile.IdentifyResultCallBack() {
            @Override
            public void onResult(int code, boolean isVerify) {
                results.add(code + " " + isVerify);
            }
        }, 0);
        game.settle(800);
        return results.isEmpty() ? null : results.remove(0);
    }

    @Test
    public void serverAnswersMapToResults() throws Exception {
        game.start(new JSONObject(IdentifyFlowTest.PROPS));
        // three failed face matches: the account is refused (910 -> 3), and so is a new check
        GLIdentifyProfile.setIdentifyData(data("face-fails"));
        new CertificationViewModel().awarded("face-fails", "g-test", "sign", BusinessType.LOGIN, Source.UNI_SDK,
                1765500000L, "", null);
        game.settle(500);
        for (int i = 0; i < 3; i++) {
            new LoopUploadViewModel().match("11010519491231002X", "张三", "no-video", null);
            game.settle(300);
        }
        assertEquals("3 false", identify("face-fails"));
        // too many awards from one device in a second (906 -> 8)
        for (int i = 0; i < 5; i++) {
            new CertificationViewModel().awarded("busy", "g-test", "sign", BusinessType.LOGIN, Source.UNI_SDK,
                    1765500000L, "", null);
        }
        assertEquals("8 false", identify("busy"));
        Thread.sleep(1100);
        // no answer at all (-> 5)
        String host = System.getProperty("glidentify.host");
        System.setProperty("glidentify.host", "https://127.0.0.1:1");
        try {
            assertEquals("5 false", identify("no-server"));
        } finally {
            System.setProperty("glidentify.host", host);
        }
    }

    private FillUserProfileActivity profile(String name, String id) {
        FillUserProfileActivity screen = Robolectric.buildActivity(FillUserProfileActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_id)).setText(id);
        screen.findViewById(R.id.tv_next).performClick();
        return screen;
    }

    /** The 18-digit id of someone born the given number of years ago today (plus days). */
    private static String idBorn(int yearsAgo, int daysLater) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DAY_OF_MONTH, daysLater);
        return "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "0011";
    }

    @Test
    public void profileChecksNameIdAndAge() {
        profile("", "11010519491231002X");
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"11010519491231002", "110105194912310A2X", "110105202302300011", idBorn(-1, 0)}) {
            FillUserProfileActivity screen = profile("张三", bad);
            assertEquals(bad, "请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        Intent adult = shadowOf(profile("张三", idBorn(14, 0))).getNextStartedActivity();
        assertEquals(FaceDetectActivity.class.getName(), adult.getComponent().getClassName());
        Intent minor = shadowOf(profile("李四", idBorn(14, 1))).getNextStartedActivity();
        assertEquals(ParentSmsVerifyActivity.class.getName(), minor.getComponent().getClassName());
        assertEquals(idBorn(14, 1), minor.getStringExtra("id"));
        assertEquals("李四", minor.getStringExtra("name"));
    }
}
