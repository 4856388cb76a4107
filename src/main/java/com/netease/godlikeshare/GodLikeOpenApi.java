/*
 * Lets an app work with the receiving app. It checks that the app is installed with the expected
 * package name and signatures, reads its supported SDK level from manifest meta-data, and can
 * launch it. sendRequest packs a request into a Bundle and hands it to SendRequestUtil;
 * handleIntent turns a returned Intent into a share response for an IGLAPIEventHandler. The stored
 * Context is used for every package lookup, launch and send, and each public method catches
 * exceptions and reports failure as false or 0.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class GodLikeOpenApi implements IGodLikeOpenApi{

	private static final String TAG = "GodLikeOpenApi";


	private String appId;
	private Context context;

	public GodLikeOpenApi(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	/**
	 * Always returns true without reading its argument; unRegisterApp below behaves the same.
	 */
	@SuppressWarnings({"WeakerAccess", "unused"})
	public boolean registerApp(@SuppressWarnings("UnusedParameters") String notifyApiLevel){
		return true;
	}

	@SuppressWarnings({"WeakerAccess", "unused"})
	public boolean unRegisterApp(@SuppressWarnings("UnusedParameters") String appId){
		return true;
	}

	public boolean sendRequest(BaseReq request) {
		try {
			GLLogUtil.i(TAG, "sendRequest");

			if (request == null) {
				GLLogUtil.e(TAG, "The request is null");
				return false;
			}

			// Validation runs before any bundle is built, so an illegal request is never packed or
			// sent.
			if (!request.isLegal()) {
				GLLogUtil.e(TAG, "Illegal request");
				return false;
			}

			GLLogUtil.i(TAG, "Check request completed");

			Bundle data = new Bundle();
			String content = "gl://sendreq?appid=" + getAppId();
			data.putString("_glmessage_content", content);
			data.putString("_glmessage_appid", getAppId());
			request.setBundle(data);

			GLLogUtil.i(TAG, "Request setData completed");

			boolean isSuccess = SendRequestUtil.send(context, data);

			GLLogUtil.i(TAG, "sendRequest isSuccess:" + isSuccess);

			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private String getAppId(){
		try {
			// A null or empty app id becomes "", so the content string never contains "null".
			return TextUtils.isEmpty(appId)?"":appId;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	public boolean isGLInstalled(){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.netease.gl", PackageManager.GET_SIGNATURES);
			if (info == null) {
				return false;
			}

			// Finding the package is not enough: its name and signatures must also pass ApiComm's
			// check, and a missing package throws NameNotFoundException, which the catch turns
			// into false.
			return ApiComm.isGLAppPackageNameAndSignaturesMatch(info);
		} catch (Exception e) {
			return false;
		}
	}

	@SuppressWarnings({"WeakerAccess", "unused"})
	public boolean isGLSupportApi(){
		return getGLAppSupportAPI() > 0;
	}

	public int getGLAppSupportAPI(){
		try {
			if(!isGLInstalled()){
				return 0;
			}
			ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.netease.gl", PackageManager.GET_META_DATA);
			// If the app declares no meta-data, metaData is null and this line throws, which the
			// catch turns into 0; a missing key also gives 0, and isGLSupportApi treats any value
			// above 0 as support.
			return info.metaData.getInt("godlike_open_sdk_version", 0);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 0;
	}

	public boolean openGLAPP() {
		try {
			if(!isGLInstalled()){
				return false;
			}
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.netease.gl"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean handleIntent(Intent intent, IGLAPIEventHandler handler) {
		try {
			GLLogUtil.i(TAG, "handleIntent");
			
			if (handler == null) {
				GLLogUtil.e(TAG, "The IGLAPIEventHandler is null");
				return false;
			}

			if (intent == null) {
				GLLogUtil.e(TAG, "The intent is null");
				return false;
			}
			
			// The callback must pass the signature and checksum checks before any of its extras
			// are read into a response.
			if (!isCallbackLegal(intent)) {
				GLLogUtil.e(TAG, "Illegal callback");
				return false;
			}

			Bundle data = intent.getExtras();
			if (data == null) {
				GLLogUtil.e(TAG, "Data is null");
				return false;
			}

			GLLogUtil.i(TAG, "Check intent completed");
			
			// Only command type 1, a share callback, is handled; any other value, including the
			// default -1 when the extra is missing, returns false without calling the handler.
			int type = intent.getIntExtra("_godlikeapi_command_type", -1);

			// 1: 分享回调
			if (type == 1) {
                GLLogUtil.i(TAG, "handleIntent(share)");
                SendMessageToGL.Resp resp = new SendMessageToGL.Resp();
                resp.getDataFromBundle(data);
                handler.onResp(resp);
                return true;
            }

			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 检验跳转是否合法
	 * @param intent Intent
	 * @return boolean
	 * */
	private boolean isCallbackLegal(Intent intent) {
		try {
			// The signature check runs first, so a checksum is computed only when it passes.
			if (!ApiComm.isGLAppPackageNameAndSignaturesMatch(context)) {
				GLLogUtil.e(TAG, "Signature mismatch");
				return false;
			}
			if (!checksumMatch(intent)) {
				GLLogUtil.e(TAG, "Checksum fail");
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	};
	
	/**
	 * 验证checkSum是否正确
	 * @param intent Intent
	 * @return boolean
	 * */
	private boolean checksumMatch(Intent intent) {
		if (intent == null) {
			return false;
		}
		try {
			Bundle data = intent.getExtras();
			if (data == null) {
				GLLogUtil.e(TAG, "Data is null");
				return false;
			}
			// The intent must carry a checksum byte array under this key; without one the callback
			// is rejected.
			byte[] checkSum = intent.hasExtra("_glmmessage_checksum")?intent.getByteArrayExtra("_glmmessage_checksum"):null;
			if (checkSum == null) {
				GLLogUtil.e(TAG, "CheckSum null");
				return false;
			}
			// Missing fields fall back to null content, version 0 and an empty package string; the
			// checksum is rebuilt from these three values and compared with the one the intent
			// carried.
			String content = data.containsKey("_glmessage_content")?data.getString("_glmessage_content"):null;
			int sdkVersion = data.containsKey("_glmessage_sdkVersion")?data.getInt("_glmessage_sdkVersion"):0;
			String appPackage = data.containsKey("_glmessage_app_package")?data.getString("_glmessage_app_package"):"";
			byte[] myCheckSum = CheckSumUtil.getCheckSum(content, sdkVersion, appPackage);
			if (myCheckSum == null) {
				GLLogUtil.e(TAG, "myCheckSum null");
				return false;
			}
			return CheckSumUtil.isChecksumMatch(checkSum, myCheckSum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
