// Stand-in for the file-upload (NOS) SDK: thrown when an upload is asked with missing parts.
package com.netease.cloud.nos.android.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
