/*
 * Builds an ImageCodeResp from an account. If no account is supplied, it first creates one with a
 * QrcodeCreateRequest. It then fetches a profile URL for that account and renders it as an image,
 * and adds a thumbnail built from the account name when that name is non-empty. Only the account
 * step can fail the request; errors in the profile and image steps are logged, and the response is
 * returned with whatever was set. The constructor starts the request.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.Storage;
import com.netease.mpay.data.helper.ImageProcessor;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.profile.ProfileDetailRequest;
import com.netease.mpay.server.login.QrcodeCreateRequest;
import com.netease.mpay.server.response.AccountResp;
import com.netease.mpay.server.response.ImageCodeResp;

public class ProfileLoadRequest extends AsyncRequest
{
    private AccountResp account;
    private int imageWidth;
    private int thumbnailWidth;

    public ProfileLoadRequest(Activity activity, String productId,
                              String gameId,
                              AccountResp account,
                              int imageWidth,
                              int thumbWidth,
                              RequestCallback<ImageCodeResp> callback) {
        super(activity, productId, gameId, callback);
        this.account = account;
        this.imageWidth = imageWidth;
        this.thumbnailWidth = thumbWidth;

        execute();
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }


    protected ImageCodeResp sendRequest(RequestContext ctx) throws ServerException
    {
        // A supplied account skips the network call. A null one makes the server create it, and a
        // ServerException there propagates out of sendRequest.
        ImageCodeResp ret = new ImageCodeResp(account == null ? new ServerClient<AccountResp>(activity, productId, sdkConfig).execute(new QrcodeCreateRequest(productId, ctx.getUser().deviceId)) : account);
        // Everything in this block is best effort: any exception, including a failed lookup or a
        // failed image build, is logged and swallowed.
        try {
            String profileURL = new ServerClient(activity, productId, sdkConfig).executeForResult(new ProfileDetailRequest(productId, ret.info.accountId)).value;
            ImageProcessor processor = (new Storage(activity, productId)).getImageProcessor();
            // imageWidth fills both size arguments of createImage.
            ret.image = processor.createImage(profileURL, imageWidth, imageWidth, false, true);
            // The thumbnail is skipped for a null or empty account name, which leaves
            // ret.thumbnail unset.
            if (!TextUtils.isEmpty(ret.info.accountName)) {
                ret.thumbnail = processor.createImage(ret.info.accountName, thumbnailWidth, thumbnailWidth, true, true);
            }
        }catch(Exception e){
            // If the profile lookup fails, neither image is set, but ret is still returned with
            // its account info.
            Logger.error(e);
        }
        return ret;
    }
}
