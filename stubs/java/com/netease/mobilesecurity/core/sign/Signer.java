// Stand-in for the native device-security library's signer (not obtainable): the device-keyed
// HMAC of the request's type, sub-type and input.
package com.netease.mobilesecurity.core.sign;

import com.netease.mobilesecurity.core.SecurityCore;
import com.netease.mobilesecurity.core.SignRequest;

public class Signer {
    private final SecurityCore core;

    public Signer(SecurityCore core) {
        this.core = core;
    }

    public String sign(SignRequest request) {
        return core.mac(request.type + "|" + request.subType + "|" + request.params.get("input"));
    }
}
