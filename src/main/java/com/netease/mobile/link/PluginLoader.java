/*
 * Loads a skin package and builds Resources from it. A bare name is extracted from the app's
 * assets; a path is copied from disk. Either way the file lands in the private skin directory. The
 * embedded mobile_link.pkg entry is then extracted over the copy and checked for signature and
 * version name. A failed check sets the default channel with auto retry. A passed check builds
 * Resources through AssetManager.addAssetPath. Any exception inside loadPlugin falls back to the
 * app's own resources and package name.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PluginLoader
{
    public final String apkPath;
    /**
     * Null when loadPlugin throws before its inner try, for example on a null apkPath. After a
     * failed check its fields stay null.
     */
    public PluginInfo pluginInfo;

    public PluginLoader(final Context context, final String apkPath)
    {
        this.apkPath = apkPath;
        pluginInfo = new PluginInfo();
        try
        {
            loadPlugin(context);
        }
        catch (Exception e)
        {
            pluginInfo = null;
        }
    }

    public final void loadPlugin(final Context context)
    {
        final File apk = new File(apkPath);
        final String name = apk.getName();
        final File mobile_link_dir = context.getDir("skin", Context.MODE_PRIVATE);
        // For example, an apkPath of "theme.apk" gives the skin directory plus
        // "/mobile_link_theme.apk".
        final String filePath = mobile_link_dir.getPath() + File.separator + "mobile_link_" + name;
        try
        {
            String unzipPath;
            // A path with no parent directory is treated as an asset name. A path with a parent
            // must exist on disk, or the IOException leads to the fallback resources.
            if (apk.getParent() == null)
            {
                extractAsset(context, filePath, apkPath);
                unzipPath = mobile_link_dir.getPath();
            }
            else
            {
                if (!apk.exists())
                {
                    throw new IOException("file not exist!!");
                }
                copyFile(apkPath, filePath);
                unzipPath = mobile_link_dir.getPath();
            }
            // Returns null when the archive holds no mobile_link.pkg before its manifest.
            // renameFile then does nothing, and the copied APK itself is checked.
            final String pkgFileName = unzipPackage(filePath, unzipPath);
            // Deletes the copy at filePath and moves the extracted package into its place, so the
            // checks and the AssetManager below read the package under the copy's name.
            renameFile(filePath, pkgFileName);
            final ApkSignatureChecker apkChecker = new ApkSignatureChecker(context, filePath);
            //签名校验失败或版本号不符时，回退为默认渠道并开启重试
            if (!ApkSignatureChecker.verifySignature(new File(filePath)) ||
                    !TextUtils.equals("1.9.0",
                            apkChecker.packageInfo == null ? null : apkChecker.packageInfo.versionName))
            {
                // On this branch pluginInfo keeps null resources and a null packageName, unlike
                // the exception fallback.
                MobileLinkConfig.defaultChannel = "default";
                MobileLinkConfig.autoRetry = true;

                return;
            }
            // Auto retry is switched off only after both checks pass.
            MobileLinkConfig.autoRetry = false;
            final AssetManager assetManager = createAssetManager(context, filePath);
            // The app's display metrics and configuration are reused, so the skin's sizes and
            // qualifiers match the device.
            pluginInfo.resources = new Resources(assetManager, context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());
            final PackageInfo packageInfo = apkChecker.packageInfo;
            pluginInfo.packageName = packageInfo == null ? null : packageInfo.packageName;
        }
        catch (Exception e)
        {
            pluginInfo.resources = context.getResources();
            pluginInfo.packageName = context.getPackageName();
        }
    }

    /**
     * A null path returns the app's assets. Otherwise a fresh AssetManager is pointed at the file
     * through a reflective addAssetPath call. Any reflection failure is logged and the app's
     * assets are returned.
     */
    public final AssetManager createAssetManager(final Context context, final String dexPath)
    {
        if (dexPath == null)
        {
            return context.getAssets();
        }
        try
        {
            final AssetManager am = AssetManager.class.newInstance();
            final Method  method = am.getClass().getMethod("addAssetPath", new Class[] {String.class});
            method.invoke(am, new Object[] {dexPath});
            return am;
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
            return context.getAssets();
        }
    }

    /**
     * Copies an asset to fileName in 1 KB chunks. A null target path throws IOException before
     * anything is opened.
     */
    public final void extractAsset(final Context context, final String fileName, final String assetName)
            throws IOException
    {
        if (fileName == null)
        {
            throw new IOException("file path is null");
        }
        final InputStream inputStream = context.getAssets().open(assetName);
        final FileOutputStream fos = new FileOutputStream(fileName);
        final byte[] buffer = new byte[1024];
        int length = 0;
        // read returns -1 at the end of the stream, so any non-positive count ends the copy.
        while ((length = inputStream.read(buffer)) > 0)
        {
            fos.write(buffer, 0, length);
        }
        fos.flush();
        inputStream.close();
        fos.close();
    }

    /**
     * Walks the entries in archive order and stops at the first entry whose name contains
     * AndroidManifest.xml, or at the first file entry ending in mobile_link.pkg. That file entry
     * is written to desPath/mobile_link.pkg, replacing any older file, and its absolute path is
     * returned; in every other case the result is null.
     */
    public final String unzipPackage(final String plugin, final String desPath)
            throws IOException
    {
        final ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(plugin), 1024));
        try
        {
            String extraPkgPath = null;
            ZipEntry zipEntry = null;
            while ((zipEntry = zipStream.getNextEntry()) != null)
            {
                String name = zipEntry.getName();
                Logger.logDebug("MobileLink", "unzip, name:" + name + ", size:" + zipEntry.getSize());
                if (name.contains("AndroidManifest.xml"))
                {
                    break;
                }
                if (!zipEntry.isDirectory() && name.endsWith("mobile_link.pkg"))
                {
                    File pkg = new File(desPath, "mobile_link.pkg");
                    if (pkg.exists())
                    {
                        pkg.delete();
                    }
                    byte[] buffer = new byte[1024];
                    OutputStream out = new FileOutputStream(pkg);
                    int length = 0;
                    // On a ZipInputStream, read returns only the current entry's bytes, so this
                    // loop copies just the package entry.
                    while ((length = zipStream.read(buffer, 0, buffer.length)) > 0)
                    {
                        out.write(buffer, 0, length);
                    }
                    out.flush();
                    out.close();
                    extraPkgPath = pkg.getAbsolutePath();
                    break;
                }
            }
            return extraPkgPath;
        }
        finally
        {
            // The zip stream is closed on both the return path and the exception path.
            zipStream.close();
        }

    }

    /**
     * Returns silently when either path is empty or the source is missing. An existing target is
     * deleted first. Both streams are closed in finally, and close errors are only logged.
     */
    public final void copyFile(final String fromPath, final String toPath)
            throws IOException
    {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath))
        {
            return;
        }
        final File from = new File(fromPath);
        if (!from.exists())
        {
            return;
        }
        final File to = new File(toPath);
        if (to.exists())
        {
            to.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            final byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, length);
            }
            Logger.logDebug("MobileLink", "copy,from:" + fromPath + ", to:" + toPath);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.logThrowable(e);
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    Logger.logThrowable(e);
                }
            }
        }
    }

    /**
     * Does nothing when newPath is empty. Otherwise it deletes any file at srcPath and renames the
     * file at newPath to srcPath.
     */
    public final void renameFile(final String srcPath, final String newPath)
    {
        if (TextUtils.isEmpty(newPath))
        {
            return;
        }
        File extraPkg = new File(newPath);
        File pkg = new File(srcPath);
        if (pkg.exists())
        {
            pkg.delete();
        }

        extraPkg.renameTo(pkg);
    }


    public final class PluginInfo
    {
        public String packageName;
        public Resources resources;
    }
}
