/*
 * Result of the update request, filled by UpdateMobileRequest.parseBody; absent keys become empty
 * strings or 0.
 */
package com.netease.mobile.link;

public final class BindMobileResult extends SelfReferencing<BindMobileResult> {
    public String maskBoundMobileNum;
    public String uniqueHistoryMaskMobileNum;
    public String updateTicket;
    public int needGuideUpdate;
    public int verifyType;
}
