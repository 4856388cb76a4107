/*
 * Request that blocks the calling thread while the QuickLogin SDK prefetches the device's mobile
 * number, then wraps the result. execute starts the prefetch with a PrefetchMobileListener and
 * waits on a ResultWaiter. It returns the number as the token on success, or error 404 when none
 * arrived. getOperatorName maps the network info reported by AuthnHelper to a carrier name.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.netease.nis.quicklogin.QuickLogin;

import org.json.JSONObject;

public final class PrefetchMobileTask extends BaseRequest<TokenResult>
{
    public final Activity activity;
    public String prefetchedMobile;

    @Override
    public final ResponseWrapper<TokenResult> execute()
    {
        final String ydBusinessId = MobileLinkSession.getInstance().ydBusinessId;
        //获取QuickLogin实例
        QuickLogin quickLogin = QuickLogin.getInstance(activity.getApplicationContext(), ydBusinessId);
        Logger.logDebug("MobileLink", "prefetchMobile: prefetch start");
        quickLogin.setPrefetchNumberTimeout(3);
        ResultWaiter waiter = new ResultWaiter<String>();
        //预取号
        quickLogin.prefetchMobileNumber(new PrefetchMobileListener(this, waiter));
        // The timeout is set after the prefetch has started. If the listener has already answered,
        // state is no longer 0 and await returns at once.
        waiter.timeoutMillis = 3000;
        waiter.await();
        Logger.logDebug("MobileLink", "prefetchMobile: mPrefetchResult = " + prefetchedMobile);
        // Success is judged on the waiter's result, while the token is read from prefetchedMobile;
        // the listener sets both to the same value.
        if (!TextUtils.isEmpty((CharSequence) waiter.result))
        {
            TokenResult tokenResult = new TokenResult();
            tokenResult.token = prefetchedMobile;
            return new ResponseWrapper<TokenResult>().setData(tokenResult);
        }
        // A timeout, an SDK error and an empty number all end here with an empty message.
        return new ResponseWrapper<TokenResult>().setError(404, "");
    }

    public PrefetchMobileTask(Activity activity, ResultCallback<TokenResult> callback)
    {
        super(null, callback);
        this.activity = activity;
    }


    /**
     * Returns null below API 19. Otherwise operatortype 1, 2 or 3 picks one of three carrier
     * names, and the name is returned only when networktype is 1 or 3. For example, operatortype 2
     * with networktype 2 gives null.
     */
    public static String getOperatorName(final Activity activity)
    {
        String result = null;
        if (Build.VERSION.SDK_INT >= 19)
        {
            JSONObject jsonObject = AuthnHelper.getInstance(activity).getNetworkType(activity);
            String operatorType = null;
            int operator = jsonObject.optInt("operatortype");
            switch (operator)
            {
                case 1:
                    operatorType = "china_mobile";
                    break;
                case 2:
                    operatorType = "china_unicom";
                    break;
                case 3:
                    operatorType = "china_telecom";
                    break;
                default:
                    operatorType = null;
                    break;
            }
            int networktype = jsonObject.optInt("networktype");
            if (operatorType != null && (networktype == 1 || networktype == 3))
            {
                result = operatorType;
            }
        }
        return result;
    }
}
