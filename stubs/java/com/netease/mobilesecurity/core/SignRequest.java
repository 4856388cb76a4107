// Stand-in for the native device-security library (not obtainable): what is to be signed.
package com.netease.mobilesecurity.core;

import java.util.Map;

public class SignRequest {
    public Map<String, String> params;
    public int type;
    public int subType;
}
