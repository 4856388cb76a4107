// Stand-in for the native device-security library (not obtainable): its error, by code.
package com.netease.mobilesecurity;

public class SecException extends Exception {
    public final int code;

    public SecException(int code) {
        super("security error " + code);
        this.code = code;
    }
}
