/*
 * Carries a webpage share: adds a page URL, extra info and a canvas page string to the base share
 * fields, writes them to a Bundle in setBundle, and reads them back in getDataFromBundle.
 */
package com.netease.godlikeshare;

import android.os.Bundle;
import android.text.TextUtils;

public class GLWebpageMessage extends PostShareReqMessage
{
	public static final String WEBPAGE_URL_FIELD = "_glmessage_post_webpage_url";
	public static final String EXT_INFO_FIELD = "_glmessage_post_ext_info";
	public static final String CANVAS_PAGE_FIELD = "_glmessage_post_canvas_page_xml";

	private static final String TAG = "GLWebpageMessage";

	private static final int LENGTH_LIMIT = 10 * 1024;

	public String webpageUrl;
	public String extInfo;
	public String canvasPageXml;

	@SuppressWarnings("unused")
    public GLWebpageMessage() {

	}

	@Override
	public boolean isLegal()
	{
		try {
			if (!super.isLegal()) {
				return false;
			}
			// The URL is required and must be at most 10240 characters; a null or empty URL fails
			// the check.
			if (!TextUtils.isEmpty(webpageUrl) && webpageUrl.length() <= LENGTH_LIMIT) {
				return true;
			}
			GLLogUtil.e(TAG, "webpageUrl is invalid");
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void getDataFromBundle(Bundle bundle)
	{
		if (bundle == null)
		{
			return;
		}

		try {
			super.getDataFromBundle(bundle);

			extInfo = bundle.getString(EXT_INFO_FIELD, "");
			canvasPageXml = bundle.getString(CANVAS_PAGE_FIELD, "");

			webpageUrl = bundle.getString(WEBPAGE_URL_FIELD, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBundle(Bundle bundle)
	{
		try {
			super.setBundle(bundle);

			if (bundle != null)
			{
				// The field is overwritten with handleUrlCodec's result before it is written;
				// extInfo and canvasPageXml are written as they are, even when null.
				webpageUrl = SendRequestUtil.handleUrlCodec(webpageUrl);
				bundle.putString(WEBPAGE_URL_FIELD, webpageUrl);

				bundle.putString(EXT_INFO_FIELD, extInfo);
				bundle.putString(CANVAS_PAGE_FIELD, canvasPageXml);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getType() {
		return SHARE_WEBPAGE_TYPE;
	}
}
