/*
 * Pairs a protocol result with an optional typed payload, which is null when built from the result
 * alone.
 */
package com.netease.godlikeshare.net;

public class GLResult<T> {

    private final GLProtoResult result;
    private final T specific;

    public GLResult(GLProtoResult result) {
        this(result, null);
    }

    public GLResult(GLProtoResult result, T specific) {
        this.result = result;
        this.specific = specific;
    }

    public final GLProtoResult getResult() {
        return result;
    }


    public final T getSpecific() {
        return specific;
    }

    /**
     * With no result this reports a network failure while isSuccess reports false, so a check on
     * either method sees a failure.
     */
    public boolean isNerWorkFail(){
        if (getResult()!=null){//防止空指针
            return getResult().isNerWorkFail();
        }
        return true;
    }

    public boolean isSuccess(){
        if (getResult()==null){//防止空指针
            return false;
        }
        return getResult().isSuccess();
    }


}
