/*
 * A checked exception naming why a GLClient exchange failed, with the underlying cause kept in its
 * own field rather than passed to Exception. The static factories fix the reason for each failure
 * kind GLClient meets, and GLProtoResult maps that reason to a result code.
 */
package com.netease.godlikeshare.net;

public class GLCommError extends Exception {

    public enum Reason {
        unspecific,
        network,
        timeout,
        http,
        json
    }

    private final Reason reason;
    private Throwable throwable;

    public GLCommError() {
        this(Reason.unspecific, null);
    }

    public GLCommError(Reason reason, Throwable throwable) {
        this.reason = reason;
        this.throwable = throwable;
    }


    public final Reason getReason() {
        return reason;
    }

    public Throwable getThrowable() {
        return throwable;
    }


    public static GLCommError unspecific() {
        return new GLCommError(GLCommError.Reason.unspecific, null);
    }

    public static GLCommError unspecific(Throwable e) {
        return new GLCommError(GLCommError.Reason.unspecific, e);
    }

    public static GLCommError network(Throwable e) {
        return new GLCommError(GLCommError.Reason.network, e);
    }

    public static GLCommError timeout(Throwable e) {
        return new GLCommError(GLCommError.Reason.timeout, e);
    }

    /**
     * A bad status has no cause, so the code travels as the message of a new Throwable: a 404
     * reads "404" from getThrowable().getMessage().
     */
    public static GLCommError http_not_ok(int code) {
        return new GLCommError(GLCommError.Reason.http, new Throwable(String.valueOf(code)));
    }

    public static GLCommError json_malformed(Throwable e) {
        return new GLCommError(GLCommError.Reason.json, e);
    }

    /**
     * Shares Reason.json with json_malformed; the null throwable tells the two apart.
     */
    public static GLCommError json_root_not_object() {
        return new GLCommError(GLCommError.Reason.json, null);
    }

    @Override
    public String toString() {
        return "reason: " + reason + " , throwable: " + throwable;
    }

}
