/*
 * Base class for share messages: holds the title, description, thumbnail bytes and content, checks
 * their sizes, and moves them to and from a Bundle under fixed keys. The shown subclasses call
 * super in isLegal, setBundle and getDataFromBundle before handling their own fields. The type
 * constants here are what SendMessageToGL maps back to a concrete class when reading a bundle. It
 * also turns a file path into a FileProvider content Uri and grants the receiving package access
 * to it.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class PostShareReqMessage extends BaseRequestMessage
{
	/**
	 * Values returned by the message classes' getType, for example 3 for video;
	 * getMessageFromBundle maps each one back to its class.
	 */
	public static final int SHARE_TEXT_TYPE = 1;
	public static final int SHARE_PICTURE_TYPE = 2;
	public static final int SHARE_VIDEO_TYPE = 3;
	public static final int SHARE_WEBPAGE_TYPE = 4;
	public static final int SHARE_MUSIC_TYPE = 5;

	public static final String TITLE_FIELD = "_glmessage_post_title";
	public static final String DESCRIPTION_FIELD = "_glmessage_post_description";
	public static final String THUMB_DATA_FIELD = "_glmessage_post_thumbData";
	public static final String CONTENT_FIELD = "_glmessage_post_content";

	private static final String TAG = "PostShareReqMessage";

	public String title;
	public String description;
	public byte[] thumbData;
	public String content;

	public PostShareReqMessage() {

	}

	@Override
	public boolean isLegal() {
		try {
			// Limits are 512 characters for title, 1024 for description, 1000 for content, and 32
			// * 1024 = 32768 bytes for the thumbnail; a null field skips its check.
			if (title != null && title.length() > 512) {
				GLLogUtil.e(TAG, "title is too long");
				return false;
			}

			if (description != null && description.length() > 1024) {
				GLLogUtil.e(TAG, "description is too long");
				return false;
			}

			if (thumbData != null && thumbData.length > 32 * 1024) {
				GLLogUtil.e(TAG, "thumbData is too large");
				return false;
			}

			if (content != null && content.length() > 1000) {
				GLLogUtil.e(TAG, "content is too long");
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void getDataFromBundle(Bundle bundle) {
		if (bundle == null)
		{
			return;
		}
		try {
			// Absent text keys read as "", but thumbData keeps its previous value when its key is
			// absent.
			title = bundle.getString(TITLE_FIELD, "");
			description = bundle.getString(DESCRIPTION_FIELD, "");
			content = bundle.getString(CONTENT_FIELD, "");
			if (bundle.containsKey(THUMB_DATA_FIELD)) {
				thumbData = bundle.getByteArray(THUMB_DATA_FIELD);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBundle(Bundle bundle) {
		try {
			super.setBundle(bundle);

			if (bundle != null)
			{
				// Null or empty text fields are left out of the bundle, and the reader turns them
				// back into "".
				if (!TextUtils.isEmpty(title)) {
					bundle.putString(TITLE_FIELD, title);
				}
				if (!TextUtils.isEmpty(description)) {
					bundle.putString(DESCRIPTION_FIELD, description);
				}
				if (!TextUtils.isEmpty(content)) {
					bundle.putString(CONTENT_FIELD, content);
				}

				if (thumbData != null) {
					bundle.putByteArray(THUMB_DATA_FIELD, thumbData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将文件地址转为FileProvider模式的Uri地址
	 *
	 * 默认的authority：packageName + "." + "glapi.sharefileprovider"<br>
	 * 如果在配置FileProvider时使用了自定义的authority：请使用{@link #getFileUri(Context, String, String)}<br>
	 *
	 * 转换成功后，会授予 "com.netease.gl" 读取文件Uri地址的权限<br>
	 *
	 * @param context 上下文Context
	 * @param filePath 文件路径
	 * */
	public Uri getFileUri(Context context, String filePath)
	{
		try {
			if(context == null){
				GLLogUtil.e(TAG, "getFileUri fail(context null)");
				return null;
			}

			// The default authority is the package name plus ".glapi.sharefileprovider", so
			// package "com.example.app" gives "com.example.app.glapi.sharefileprovider", and it
			// must match the authority declared for the app's FileProvider.
			String AUTHORITY = context.getPackageName() + "." + "glapi.sharefileprovider";
			return getFileUri(context,filePath,AUTHORITY);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				String message = e.getMessage();
				GLLogUtil.e(TAG, "getImageUri fail exception msg : "+(message==null?"":message));
			} catch (Exception ignored) {

			}
		}
		return null;
	}

    /**
     * 将文件地址转为FileProvider模式的Uri地址
     *
	 * 在App配置FileProvider时使用了自定义的authority时，可使用此方法
     *
     * 转换成功后，会授予 "com.netease.gl" 读取文件Uri地址的权限<br>
     *
     * @param context 上下文Context
     * @param filePath 文件路径
     * @param authority 授权字符串
     * */
    public Uri getFileUri(Context context, String filePath, String authority)
    {
        try {
            if(context == null){
                GLLogUtil.e(TAG, "getFileUri fail(context null)");
                return null;
            }

            logAuthorityAndPath(authority,filePath);

            // getUriForFile throws IllegalArgumentException when the file is not under a path
            // configured for that provider; the catch then logs the message and the method returns
            // null.
            Uri uri = FileProvider.getUriForFile(context, authority, new File(filePath));
            // The receiving package is granted read and write access to this Uri so it can open
            // the file.
            context.grantUriPermission("com.netease.gl", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String message = e.getMessage();
                GLLogUtil.e(TAG, "getFileUri fail exception msg : "+(message==null?"":message));
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    /**
     * 打印Authority和文件地址
	 *
     * @param authority 授权字符串
     * @param filePath 文件路径
     * */
    private void logAuthorityAndPath(String authority, String filePath) {
        try {
            GLLogUtil.i(TAG,String.format("getUriForFile authority：%1$s,filePath:%2$s",authority==null?"null":authority,filePath==null?"null":filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
