/*
 * Flat holder of a login answer's data: locale and region, age and protection state, session and
 * device values, account, contact and binding details, and raw JSON extras. It has no methods and
 * no field initializers, so whatever the filling code leaves unset reads as false, 0 or null.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginInfoResp extends BaseResp2 {

  /**
   * A type string paired with its value; it is the element type of bindList.
   */
  public static class TypedValue
  {
    public String type;
    public String value;
  }

  public String language;
  public String countryCode;
  public String region;
  public long serverTime;
  public String regionCode;

  public boolean isTrial;
  public boolean isDeviceBound;
  public int ageGroup;
  public int minAge;
  public int maxAge;
  public boolean isEnabled;
  public long birthTime;
  public boolean isAdult;

  public boolean isCertified;
  public boolean isWeakPassword;
  public boolean isMinor;
  public boolean isProtected;
  public boolean isLocked;
  public int lockSeconds;
  public boolean isOfflineMode;

  public int riskLevel;
  public boolean isVip;
  public long lastLoginTime;
  public boolean isRealNameVerified;
  public long lastActiveTime;

  public int channelId;
  public int loginType;
  public long expireTime;

  public String deviceId;
  public String sessionId;
  public long sessionTimeout;
  public long refreshTime;

  public boolean hasBoundPhone;
  public boolean hasPassword;
  public boolean isAutoLogin;

  public boolean needCaptcha;
  public long nextCheckTime;
  public int maxAttempts;
  public int remainingTries;
  public int retryCount;
  public boolean isOfflineAllowed;
  public boolean isBlocked;
  /**
   * Both lists are null, not empty, until assigned.
   */
  public ArrayList<String> blockedIds;
  public ArrayList<String> allowedIds;

  public String nickname;
  public String name;
  public String avatarUrl;
  public String realName;
  public int level;
  public int score;
  public int gender;
  /**
   * Kept as raw org.json arrays, unlike tags, which is a list of strings.
   */
  public JSONArray scopeList;
  public JSONArray tagList;
  public ArrayList<String> tags;

  public String mobile;
  public boolean isPhoneBound;
  public boolean isSmsEnabled;
  public boolean isEmailBound;
  public String email;
  public boolean allowEmail;
  public boolean allowSms;
  public boolean allowVoice;
  public boolean isSmsSent;
  public boolean isPasswordSet;

  public String weiboId;
  public String wechatId;
  public String qqId;

  public String accountName;
  /**
   * bindCount is stored apart from bindList; nothing here keeps it equal to the list's size.
   */
  public ArrayList<TypedValue> bindList;
  public int bindCount;

  public long createTime;
  public boolean isGuest;
  public boolean isAgreed;
  public boolean isNewUser;
  public boolean isMigrated;

  public boolean needVerify;
  public boolean isNewDevice;
  public boolean isRemembered;
  public boolean isAutoRenew;
  public boolean isRealNameChecked;
  public JSONArray extraList;
  public JSONObject extraData;

  public int errorCode;
  public int pageNumber;
  public int pageSize;

}
