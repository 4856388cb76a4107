/*
 * Reads a device token, a UUID and a signature hash from the security core's DeviceInfo. Each
 * getter returns "" when the core or its DeviceInfo was unavailable at construction. Otherwise it
 * returns the DeviceInfo result while holding a class-level lock shared with SecretTransfer. All
 * four getSecInfo overloads call the same getToken, filling in 0.0 for absent coordinates and ""
 * for absent location data.
 */
package com.netease.mobilesecurity.interfacejni;

import android.content.Context;

import com.netease.mobilesecurity.core.SecurityCore;
import com.netease.mobilesecurity.core.info.DeviceInfo;

/**
 * 安全设备信息管理类，包含产生TOKEN, UUID
 */
public class SecruityInfo {
	SecurityCore core = null;
	DeviceInfo info = null;

	public SecruityInfo(Context ctx) {
		core = SecurityCore.getInstance(ctx);
		// When getInstance returns null, info stays null and every getter returns "".
		if (core != null)
			info = core.getDeviceInfo();
	}

	/**
	 * 生成云端需要的TOKEN，包括加密设备信息.
	 * 
	 * @param lontitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * 
	 * @return 将收集的信息生成云端能够识别、校验的token.
	 */
	public String getSecInfo(double lontitude, double latitude, int reserve) {
		String token = "";
		if (info != null) {
			// The lock is on the class, not the instance, so token generation is serialized across
			// all SecruityInfo and SecretTransfer objects.
			synchronized (SecruityInfo.class) {
				token = info.getToken(lontitude, latitude, "", reserve);
			}
		}
		return token;
	}

	/**
	 * 生成云端需要的TOKEN，包括加密设备信息.
	 * 
	 * @param lontitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param dyLocationData
	 *            动态定位票据数据信封.
	 * @return 将收集的信息生成云端能够识别、校验的token.
	 */
	public String getSecInfo(double lontitude, double latitude,
			String dyLocationData, int reserve) {
		String token = "";
		if (info != null) {
			synchronized (SecruityInfo.class) {
				token = info.getToken(lontitude, latitude, dyLocationData, reserve);
			}
		}
		return token;
	}

	/**
	 * 生成云端需要的TOKEN，包括加密设备信息.
	 * 
	 * 
	 * @param dyLocationData
	 *            动态定位票据数据信封.
	 * @return 将收集的信息生成云端能够识别、校验的token.
	 */
	public String getSecInfo(String dyLocationData, int reserve) {
		String token = "";
		if (info != null) {
			synchronized (SecruityInfo.class) {
				// For example, getSecInfo(data, r) gives the same result as getSecInfo(0.0, 0.0,
				// data, r).
				token = info.getToken(0.0, 0.0, dyLocationData, reserve);
			}
		}
		return token;
	}

	public String getSecInfo(int reserve) {
		String token = "";
		if (info != null) {
			synchronized (SecruityInfo.class) {
				// Same call as getSecInfo(0.0, 0.0, "", reserve).
				token = info.getToken(0.0, 0.0, "", reserve);
			}
		}
		return token;
	}

	/**
	 * 获取当前SDK的身份标识.
	 * 
	 * @return SDK标识
	 */
	public String getUUID(int reserve) {
		String tId = "";
		if (info != null) {
			synchronized (SecruityInfo.class) {
				// The reserve argument is passed through to getUuid as it is.
				tId = info.getUuid(reserve);
			}
		}
		return tId;
	}
	
	/**
	 * 获取签名之后的Hash.
	 * 
	 * 
	 * @return
	 * 签名之后的Hash,错误返回“”
	 */
	public String getSigHash() {
		String signData = "";
		if (info != null) {
			synchronized (SecruityInfo.class) {
				// Unlike the other getters, this one takes no reserve argument.
				signData = info.getSigHash();
			}
		}
		return signData;
	}
}
