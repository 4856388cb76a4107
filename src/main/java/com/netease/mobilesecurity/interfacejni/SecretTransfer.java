/*
 * Signs strings with the signer provided by the security core. The constructor fetches the core
 * for the given context and takes its signer only when the core is non-null. The two public
 * methods build the same single-entry "input" request and differ only in its type and subtype.
 * Signing holds the SecruityInfo class lock, the same lock SecruityInfo takes for its device
 * calls, so signing and device-info calls never run at the same time.
 */
package com.netease.mobilesecurity.interfacejni;

import android.content.Context;

import com.netease.mobilesecurity.SecException;
import com.netease.mobilesecurity.core.SecurityCore;
import com.netease.mobilesecurity.core.SignRequest;
import com.netease.mobilesecurity.core.sign.Signer;

import java.util.HashMap;
import java.util.Map;

/**
 * 传输安全工具类，主要用来签名相应的数据.
 */
public class SecretTransfer {
	/**
	 * Stays null when SecurityCore.getInstance returns null, and the signer then also stays null.
	 */
	SecurityCore core = null;
	Signer signer = null;
	Context context;
	
	public SecretTransfer(Context ctx){
		context = ctx;
		core = SecurityCore.getInstance(this.context);
		if (core != null)
			signer = core.getSigner();
	}
	
	/**
	 * 获取签名之后的Hash串.
	 * 
	 * @param origin
	 * 			需要被签名的Hash串.
	 *            		
	 * @return
	 * 签名之后的字符串
	 * @throws SecException
	 * 			参数错误
	 * 				
	 * 			功能错误
	 */
	public String getSignedHash(String origin) throws SecException {
		// 输入参数为null，抛出错误码
		if (origin == null) {
			throw new SecException(102);
		}

		try {
			if (signer == null) {
				// This 650 is caught by the catch below, so a missing signer reaches the caller as
				// 699.
				throw new SecException(650);
			} else {
				SignRequest mi = new SignRequest();
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("input", origin);
				mi.params = pm;
				mi.type = 10;
				synchronized (SecruityInfo.class) {
					return signer.sign(mi);
				}
			}
		} catch (Exception e) {
			// Every failure inside the try, including one from sign itself, is replaced by code
			// 699 and the original exception is dropped.
			throw new SecException(699);
		}
	}

	/**
	 * 获取直接签名结果字符串.
	 * 
	 * @param origin
	 * 			需要被签名的字符串.
	 *            		
	 * @return
	 * 签名之后的字符串
	 * @throws SecException
	 * 			参数错误
	 * 		
	 * 			功能错误
	 */
	public String getSignedJson(String origin) throws SecException {
		// 输入参数为null，抛出错误码
		if (origin == null) {
			throw new SecException(102);
		}

		try {
			if (signer == null) {
				throw new SecException(650);
			} else {
				SignRequest mi = new SignRequest();
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("input", origin);
				mi.params = pm;
				// The only differences from getSignedHash are this type and the subtype on the
				// next line.
				mi.type = 11;
				mi.subType = 104;
				synchronized (SecruityInfo.class) {
					return signer.sign(mi);
				}

			}
		} catch (Exception e) {
			throw new SecException(699);
		}
	}
}
