/*
 * Robolectric tests of MobsecHandler.initSecruityInfo and of what it leaves in the static
 * BaseData.deviceId and BaseData.riskInfo. A working core gives a 32-character id and a mode-102
 * risk info with a 64-character token whose data carries the Wi-Fi SSID and the province. A core
 * failed by the mobsec.core.fail property gives no risk info and an empty id, unless the app's
 * metadata sets epay_lite_target, which yields the same 64-character id on each call. The handler,
 * NetBroadCast and BaseData keep static state, so @Before clears it by reflection and @After
 * clears the rest.
 */
package com.netease.epay.sdk.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.netease.epay.brick.shareid.DevIdWrap;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.receiver.NetBroadCast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;

/** The device id and risk info of the pay requests (MobsecHandler) and the SSID's watch. */
@RunWith(RobolectricTestRunner.class)
public class MobsecHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshHandler() throws Exception {
        // The handler keeps the first caller's application; each test has its own application.
        java.lang.reflect.Field inst = MobsecHandler.class.getDeclaredField("inst");
        inst.setAccessible(true);
        // A static field takes null as its target; with inst null, the next getInstance builds a
        // handler on this test's application.
        inst.set(null, null);
        // Likewise the network receiver, registered by an earlier test's SDK start.
        for (String name : new String[] {"receiver", "applicationContext", "lastSsid"}) {
            java.lang.reflect.Field field = NetBroadCast.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void coreBack() {
        // Undoes the failure switch of the failed-core test, so a later test reaches the working
        // core.
        System.clearProperty("mobsec.core.fail");
        NetBroadCast.unregister();
        BaseData.deviceId = null;
        BaseData.riskInfo = null;
    }

    private static String riskData() {
        // The risk info's data field is Base64 of UTF-8 text; decoding it lets the tests search it
        // for the SSID and the province.
        return new String(Base64.decode(BaseData.riskInfo.optString("data"), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The handler's Wi-Fi read sees this SSID because the shadow WifiManager now reports the
        // info as the current connection.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void theDeviceTokenAndRiskInfoComeFromTheSecurityCore() {
        onWifi("HomeNet");
        BaseData.prov = "浙江";
        // Goes through ApiProxyManager, so the test also covers the registered handler being
        // reached through the IMobsecService proxy.
        ApiProxyManager.get().register(IMobsecService.class, MobsecHandler.getInstance(app));
        ApiProxyManager.get().visit(IMobsecService.class).initSecruityInfo();
        // Cleared at once so the province does not leak into later tests; riskInfo already holds
        // it when the asserts read it.
        BaseData.prov = null;
        assertEquals(32, BaseData.deviceId.length());
        assertEquals("live mode", 102, BaseData.riskInfo.optInt("mode"));
        assertEquals(64, BaseData.riskInfo.optString("token").length());
        assertTrue(riskData(), riskData().contains("\"ssid\":\"HomeNet\"") && riskData().contains("浙江"));
    }

    @Test
    public void aFailedCoreLeavesNoRiskInfoAndALiteAppTakesTheSharedId() throws Exception {
        System.setProperty("mobsec.core.fail", "true");
        MobsecHandler.getInstance(app).initSecruityInfo();
        assertNull(BaseData.riskInfo);
        assertEquals("", BaseData.deviceId);

        BaseData.deviceId = null;
        Bundle meta = new Bundle();
        meta.putBoolean("epay_lite_target", true);
        // Sets the metadata on the shadow package info, where the handler reads epay_lite_target
        // on its next call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        MobsecHandler.getInstance(app).initSecruityInfo();
        String id = BaseData.deviceId;
        assertEquals(64, id.length());
        // Clearing deviceId and calling again shows the id is derived again to the same value, not
        // merely kept in BaseData.
        BaseData.deviceId = null;
        MobsecHandler.getInstance(app).initSecruityInfo();
        assertEquals("the same id again", id, BaseData.deviceId);
        meta.putBoolean("epay_lite_target", false);
    }

    @Test
    public void aSharedIdThatCannotBeReadLeavesTheAppsOwnIdTheSame() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File shared = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".epay_shareid");
        // mkdirs puts a directory where the shared-id file is looked for, so reading it fails;
        // getUuidEncryption must still answer the same twice.
        assertTrue("a file that reading fails on", shared.mkdirs());
        try {
            assertEquals(DevIdWrap.getUuidEncryption(app), DevIdWrap.getUuidEncryption(app));
        } finally {
            shared.delete();
        }
    }

    @Test
    public void anSsidChangeRebuildsTheRiskInfo() throws Exception {
        onWifi("HomeNet");
        MobsecHandler.getInstance(app).initSecruityInfo();
        String before = BaseData.riskInfo.optString("token");
        NetBroadCast.register(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Gives any rebuild that runs off the main thread 300 ms to land, so an unchanged token
        // means none happened.
        Thread.sleep(300);
        assertEquals("the same network: no rebuild", before, BaseData.riskInfo.optString("token"));

        onWifi("CafeNet");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 50 times, 100 ms apart, about five seconds in all, until the token changes.
        for (int i = 0; i < 50 && before.equals(BaseData.riskInfo.optString("token")); i++) {
            Thread.sleep(100);
        }
        assertNotEquals(before, BaseData.riskInfo.optString("token"));
        assertTrue(riskData().contains("CafeNet"));
    }
}
