package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.crypto.Base64Wrapper;

/** The SDK's Base64 under this name: Base64Wrapper's. */
public class SdkBase64 extends Base64Wrapper {
}
