/*
 * Holds the four string fields that BridgeJsonParser.parsePayResult copies from a payment
 * response; missing keys arrive as empty strings.
 */
package com.netease.mpay.bridge.result;

public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String extendInfo;

    public PayResult() {
        super();
    }

    public String getResult() {
        return result;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

}
