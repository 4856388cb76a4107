/*
 * Wraps a CheckBoundMobileRequest, built from the session info, scene and phone number, in a
 * BaseRequest whose TokenResult goes to the given callback.
 */
package com.netease.mobile.link;

public final class BoundCheckRequestTask
  extends BaseRequest<TokenResult>
{
  public BoundCheckRequestTask(LoginInfo.SessionInfo accountInfo, String scene, String mobileNum, ResultCallback<TokenResult> callback)
  {
    super(new CheckBoundMobileRequest(accountInfo, scene, mobileNum), callback);
  }

  @Override
  public final ResponseWrapper<TokenResult> processResponse(ResponseWrapper<TokenResult> response)
  {
    // A successful response clears the session's return-success flag. Failed responses are
    // returned unchanged.
    if (response.success) {
      MobileLinkSession.getInstance().setReturnSuccess(false);
    }
    return response;
  }

  @Override
  public final ResponseWrapper<TokenResult> execute()
  {
    return super.execute();
  }
}
