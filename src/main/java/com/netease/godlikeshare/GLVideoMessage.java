/*
 * Carries a video share: a full page URL, a low-bandwidth stream URL, and lists of local file
 * paths and content Uris. setBundle writes these into a Bundle under indexed keys, and
 * getDataFromBundle reads them back the same way. When no Uri was set and autoCreateVideoUri is
 * on, setBundle can turn each path into a FileProvider Uri using the stored Context, so setContext
 * must come before packing. isLegal adds URL length limits and requires at least one of the four
 * sources.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GLVideoMessage extends PostShareReqMessage
{
	/**
	 * Keys for the two URLs; VIDEOS_PATH_FIELD and VIDEOS_URI_FIELD are prefixes with the list
	 * index appended, so the first path goes under VIDEOS_PATH_FIELD + "0", and the two SIZE keys
	 * hold how many indexed entries were written.
	 */
	public static final String VIDEO_URL_FIELD = "_glmessage_post_videoUrl";
	public static final String VIDEO_LOWBANDURL_FIELD = "_glmessage_post_videoLowBandUrl";
	public static final String VIDEOS_PATH_FIELD = "_glmessage_post_videos_path_";
	public static final String VIDEOS_URI_FIELD = "_glmessage_post_videos_uri_";
	public static final String VIDEOS_SIZE_FIELD = "_glmessage_post_videos_size";
	public static final String VIDEOS_URI_SIZE_FIELD = "_glmessage_post_videos_uri_size";

	private static final String TAG = "GLVideoMessage";

	/**
	 * Maximum length in characters, 10 * 1024 = 10240, checked separately for videoUrl and
	 * videoLowBandUrl in isLegal.
	 */
	private static final int LENGTH_LIMIT = 10 * 1024;

	@SuppressWarnings("unused")
	private static final int SIZE_LIMIT = 1;

	/**
	 * Used only when setBundle turns a path into a FileProvider Uri; if it is null, getFileUri
	 * returns null and no Uri is written for that path.
	 */
	private Context context;

	/**
	 * 是否在打包数据时自动将文件地址转为FileProvider Uri地址 (默认 false)
	 *
	 * <br>
	 * 仅在未通过{@link #setVideoUri(Uri)}设置地址时生效。
	 * */
	private boolean autoCreateVideoUri = false;

	/**
	 * 完整视频页面链接
	 */
	public String videoUrl;
	/**
	 * 视频码流网址
	 */
	public String videoLowBandUrl;

	/**
	 * The bundle format allows several entries, but setVideoPath and setVideoUri each leave
	 * exactly one element, while getDataFromBundle may fill these lists with any count.
	 */
	private List<String> videosPath;

	private List<Uri> videosUri;

	@SuppressWarnings("unused")
    public GLVideoMessage() {
		super();
	}

	@Override
	public boolean isLegal()
	{
		try {
			if (!super.isLegal()) {
				return false;
			}

			// A message needs at least one source, so both URLs empty plus no path and no Uri is
			// rejected; null and "" both count as empty for the URLs.
			if(TextUtils.isEmpty(videoUrl)&&TextUtils.isEmpty(videoLowBandUrl)
					&&isVideosPathEmpty()&&isVideosUriEmpty()) {
				GLLogUtil.e(TAG, "url、uri、path all null");
				return false;
			}

			if(videoUrl!=null&&videoUrl.length()>LENGTH_LIMIT){
				GLLogUtil.e(TAG, "videoUrl is too long");
				return false;
			}

			if(videoLowBandUrl!=null&&videoLowBandUrl.length()>LENGTH_LIMIT){
				GLLogUtil.e(TAG, "videoLowBandUrl is too long");
				return false;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 设置分享视频的文件地址
	 *
	 * 若开启了{@link #setAutoCreateVideoUri(boolean)}且未通过{@link #setVideoUri(Uri)}设置地址，
	 * 打包数据时此地址会被转为FileProvider Uri地址。<br>
	 * 需设置此地址的前提为：FileProvider配置正确<br>
	 *
	 * @param videoPath 分享视频文件的地址
	 * */
	public void setVideoPath(String videoPath) {
		try {
			// Empty input is ignored and keeps any earlier path; otherwise the list is cleared
			// first, so only the new path remains.
			if(TextUtils.isEmpty(videoPath)){
				GLLogUtil.e(TAG, "setVideoPath null");
				return;
			}
			GLLogUtil.i(TAG, "setVideoPath:" + videoPath);
			if(videosPath== null){
				videosPath = new ArrayList<>();
			}
			videosPath.clear();
			videosPath.add(videoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置分享视频的FileProvider Uri地址
	 *
	 * 设置后，{@link #setVideoPath(String)}设置的文件地址不再自动转为Uri地址。<br>
	 *
	 * @param videoUri 分享视频文件的地址
	 * */
	public void setVideoUri(Uri videoUri){
		try {
			if(videoUri == null){
				GLLogUtil.e(TAG, "setVideoUri null");
				return;
			}
			logVideoUri(videoUri);
			if(videosUri == null){
				videosUri = new ArrayList<>();
			}
			// Clearing first replaces any earlier Uri instead of appending; once a Uri is held,
			// setBundle writes it and skips converting paths.
			videosUri.clear();
			videosUri.add(videoUri);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置上下文Context
	 * */
	public void setContext(Context context){
		this.context = context;
	}

	/**
	 * 获取是否自动转换文件地址为FileProvider Uri地址
	 *
	 * @see #setAutoCreateVideoUri(boolean)
	 *
	 * @return 是否自动转换文件地址为FileProvider Uri地址 (默认 false)
	 * */
	@SuppressWarnings("unused")
	public boolean isAutoCreateVideoUri(){
		return autoCreateVideoUri;
	}

	/**
	 * 设置是否自动转换文件地址为FileProvider Uri地址
	 *
	 * @see #setVideoPath(String)
	 *
	 * @param autoCreateVideoUri 是否自动转换文件地址为FileProvider Uri地址
	 * */
	@SuppressWarnings("unused")
	public void setAutoCreateVideoUri(boolean autoCreateVideoUri){
		this.autoCreateVideoUri = autoCreateVideoUri;
	}

	/**
	 * 日志记录Uri
	 * */
	private void logVideoUri(Uri videoUri){
		if(videoUri == null){
			return;
		}
		try {
			GLLogUtil.i(TAG, "setVideoUri:"+videoUri.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isVideosPathEmpty() {
	    boolean isEmpty = true;
	    try {
			isEmpty = videosPath == null || videosPath.size() == 0;
		} catch (Exception e) {
	    	e.printStackTrace();
		}
		return isEmpty;
	}

	private boolean isVideosUriEmpty() {
		boolean isEmpty = true;
		try {
			isEmpty = videosUri == null || videosUri.size() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEmpty;
	}


	/**
	 * 是否包含视频文件
	 *
	 * @return 如果设置过文件地址或Uri地址，则返回true，否则为false。
	 * */
	public boolean containsVideoFile() {
		try {
			return !isVideosPathEmpty()||!isVideosUriEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取视频文件地址
	 * */
	public List<String> getVideosPath() {
		return videosPath;
	}

	/**
	 * 获取视频FileProvider Uri地址
	 * */
	public List<Uri> getVideosUri() {
		return videosUri;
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

			// getString with a default returns "" both when the key is absent and when it was
			// stored as null, so these two fields are never null after reading.
			videoUrl = bundle.getString(VIDEO_URL_FIELD, "");
			videoLowBandUrl = bundle.getString(VIDEO_LOWBANDURL_FIELD, "");

			// New lists replace any earlier ones, so reading a bundle never merges with values set
			// before.
			videosPath = new ArrayList<>();
			videosUri = new ArrayList<>();

			int size = 0;
			if(bundle.containsKey(VIDEOS_SIZE_FIELD)){
				size = bundle.getInt(VIDEOS_SIZE_FIELD,0);
			}
			if(size>0){
				for(int i = 0;i<size;i++){
					String key = VIDEOS_PATH_FIELD+String.valueOf(i);
					// A missing indexed key is skipped rather than added as null, so the list can
					// be shorter than the stored count; a count of 3 with keys only for 0 and 2
					// gives two entries.
					if(bundle.containsKey(key)){
						videosPath.add(bundle.getString(key));
					}
				}
			}

			int uriSize = 0;
			if(bundle.containsKey(VIDEOS_URI_SIZE_FIELD)){
				uriSize = bundle.getInt(VIDEOS_URI_SIZE_FIELD,0);
			}
			if(uriSize>0){
				for(int i = 0;i<uriSize;i++){
					String key = VIDEOS_URI_FIELD+String.valueOf(i);
					if(bundle.containsKey(key)){
						videosUri.add(Uri.parse(bundle.getString(key)));
					}
				}
			}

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
				// The field itself is replaced with handleUrlCodec's result before it is written,
				// so the message keeps the converted value after packing.
				videoUrl = SendRequestUtil.handleUrlCodec(videoUrl);
				bundle.putString(VIDEO_URL_FIELD, videoUrl);
				bundle.putString(VIDEO_LOWBANDURL_FIELD, videoLowBandUrl);

				if(videosPath !=null && videosPath.size()>0){
					int videosSize = videosPath.size();
					bundle.putInt(VIDEOS_SIZE_FIELD,videosSize);

					// Paths are converted only when no Uri was set and autoCreateVideoUri is on;
					// with an explicit Uri the paths are still written, but only the explicit Uris
					// go under the Uri keys.
					boolean shouldAutoCreateUri = videosUri==null||videosUri.size()<=0;
					logNeedAutoCreateUri(shouldAutoCreateUri,isAutoCreateVideoUri());

					for(int i=0;i<videosSize;i++){
						String path = videosPath.get(i);
						bundle.putString(VIDEOS_PATH_FIELD+String.valueOf(i), path);

						Uri uri = null;
						boolean canCreateUri = shouldAutoCreateUri&&isAutoCreateVideoUri();
						if(canCreateUri){
							uri = getFileUri(context,path);
						}
                        if(uri != null){
							// The Uri count is set to the full path count the first time a
							// conversion succeeds; an index whose conversion failed gets no Uri
							// key, and the reader skips it.
							if(!bundle.containsKey(VIDEOS_URI_SIZE_FIELD)){
								bundle.putInt(VIDEOS_URI_SIZE_FIELD,videosSize);
							}
                            String uriStr = uri.toString();
                            bundle.putString(VIDEOS_URI_FIELD+String.valueOf(i), uriStr);
							logUri(uriStr);
                        }
						logPath(path);
					}
				}

				// When this list is non-empty, the path loop above created no Uris, so these
				// writes never overlap auto-created entries.
				if(videosUri !=null && videosUri.size()>0){
					int uriSize = videosUri.size();
					bundle.putInt(VIDEOS_URI_SIZE_FIELD,uriSize);
					for(int i=0;i<uriSize;i++){
						String uriStr = videosUri.get(i).toString();
						bundle.putString(VIDEOS_URI_FIELD+String.valueOf(i), uriStr);
						logUri(uriStr);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logPath(String path) {
    	try {
			GLLogUtil.i(TAG, "video path:" + (TextUtils.isEmpty(path)?"null":path));
		} catch (Exception e) {
    		e.printStackTrace();
		}
	}

	private void logUri(String uriStr) {
		try {
			GLLogUtil.i(TAG, "video uri:" + (TextUtils.isEmpty(uriStr)?"null":uriStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logNeedAutoCreateUri(boolean shouldAutoCreateUri,boolean autoCreateVideoUri) {
    	try {
			GLLogUtil.i(TAG, "needAutoCreateUri : "+shouldAutoCreateUri+" , isAutoCreateVideoUri : "+autoCreateVideoUri);
		} catch (Exception e) {
    		e.printStackTrace();
		}
	}

	@Override
	public int getType() {
		return SHARE_VIDEO_TYPE;
	}
}
