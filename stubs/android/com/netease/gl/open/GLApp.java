// Stand-in for the GL share app (package com.netease.gl), an outside app: under Robolectric it is
// installed into the package manager signed with the certificate that ApiComm expects, with the
// open-SDK level in its meta-data and its GLEntryActivity, so that shares are sent to it.
package com.netease.gl.open;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.netease.godlikeshare.ApiComm;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class GLApp {
    public static final String PACKAGE = "com.netease.gl";

    /** Installs the app with the given open-SDK level (5 takes file URIs). */
    public static void install(int sdkLevel) throws Exception {
        Field cert = ApiComm.class.getDeclaredField("GL_APP_SIGNTURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("godlike_open_sdk_version", sdkLevel);
        ActivityInfo entry = new ActivityInfo();
        entry.packageName = PACKAGE;
        entry.name = PACKAGE + ".open.GLEntryActivity";
        entry.exported = true;
        entry.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{entry};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** For the example's "stubs" prop: the app at the level that takes file URIs. */
    public static void install() throws Exception {
        install(5);
    }
}
