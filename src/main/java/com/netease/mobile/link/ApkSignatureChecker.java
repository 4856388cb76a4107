/*
 * Checks APK signing certificates. The constructor reads an archive's package info through
 * PackageManager. verifySignature opens the file directly as a jar, collects the certificates that
 * signed its manifest as hex text, hashes each hex string with MD5 and compares the result to one
 * fixed expected digest.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ApkSignatureChecker {
	/**
	 * Null when the archive cannot be parsed or the lookup throws, so callers must check it before
	 * use.
	 */
	public PackageInfo packageInfo;
	
	public ApkSignatureChecker(Context ctx, String path) {
		PackageManager pm = ctx.getPackageManager();
		try {
        	this.packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        } catch(Throwable e) {
        	Logger.logThrowable(e);
        }
	}
	
	/**
	 * Returns true as soon as any certificate matches. An unreadable file, a missing manifest
	 * entry or an unsigned entry leaves the list empty, which gives false.
	 */
	public static boolean verifySignature(File apkFile) {
		ArrayList<String> cerficates = new ArrayList<String>();
		try{
            JarFile jarFile = new JarFile(apkFile);
            // Only the manifest entry's signers are examined, not those of any other entry.
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            final int BUFFER = 2048;
            if (je != null) {
                byte[] readBuffer = new byte[BUFFER];
                // certificates of a jar entry are only filled in once the entry has been read
                InputStream is = jarFile.getInputStream(je);
                is.read(readBuffer, 0, BUFFER);
                is.close();
                Certificate[] certs = je.getCertificates();
                if (certs != null) {
                    for (Certificate c : certs) {
                    	cerficates.add(LinkUtils.bytesToHex(c.getEncoded()));
                    }
                }
            }
        } catch (Throwable e) {
        }
		for(String cerficate : cerficates) {
        	if(!TextUtils.isEmpty(cerficate)) {
        		MessageDigest digest = null;
        		byte[] signature = null;
        		try {
					digest = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
				}
				if (digest != null) {
					// The digest covers the bytes of the hex text in the platform charset, not the
					// raw certificate bytes, so the expected value has to be computed the same
					// way.
					digest.update(cerficate.getBytes());
					signature = digest.digest();
				}
				String verify = "e54eb91a3c7e3493bf3fa0d739dd56f3";
				if(TextUtils.equals(verify, LinkUtils.bytesToHex(signature))) {
					return true;
				}
        	}
		}
        return false;
	}
}
