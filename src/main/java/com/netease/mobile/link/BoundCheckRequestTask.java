package com.netease.mobile.link;

/**
 * Background request that runs the bound-mobile check and forwards a TokenResult to the callback.
 */
public final class BoundCheckRequestTask
  extends BaseRequest<TokenResult>
{
  public BoundCheckRequestTask(LoginInfo.SessionInfo accountInfo, String paramString1, String paramString2, ResultCallback<TokenResult> paramResultCallback)
  {
    super(new CheckBoundMobileRequest(accountInfo, paramString1, paramString2), paramResultCallback);
  }

  @Override
  public final ResponseWrapper<TokenResult> processResponse(ResponseWrapper<TokenResult> paramResponseWrapper)
  {
    if (paramResponseWrapper.success) {
      // On a successful check, the session's return-success flag is cleared.
      MobileLinkSession.getInstance().setReturnSuccess(false);
    }
    return paramResponseWrapper;
  }

  @Override
  public final ResponseWrapper<TokenResult> execute()
  {
    return super.execute();
  }
}
