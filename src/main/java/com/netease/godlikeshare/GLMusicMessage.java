/*
 * Music share request that adds four URL strings to the base post message and moves them to and
 * from a Bundle under fixed keys. isLegal runs the base check first, then requires at least one of
 * the two playback URLs and caps each at 10240 characters; the two data URLs are not checked.
 * getDataFromBundle and setBundle each run the base step before handling their own fields, and
 * both swallow exceptions.
 */
package com.netease.godlikeshare;

import android.os.Bundle;
import android.text.TextUtils;

public class GLMusicMessage extends PostShareReqMessage {
    private static final String TAG = "GLMusicMessage";

    public static final String MUSIC_URL_FIELD = "_glmessage_post_musicUrl";
    public static final String MUSIC_LOWBAND_URL_FIELD = "_glmessage_post_musicLowBandUrl";
    public static final String MUSIC_DATA_URL_FIELD = "_glmessage_post_musicDataUrl";
    public static final String MUSIC_LOWBANDDATA_URL_FIELD = "_glmessage_post_musicLowBandDataUrl";
    /**
     * 10 * 1024 = 10240 characters, measured with String.length.
     */
    private static final int LENGTH_LIMIT = 10 * 1024;

    public String musicUrl;
    public String musicLowBandUrl;
    public String musicDataUrl;
    public String musicLowBandDataUrl;

    @Override
    public boolean isLegal() {
        try {
            if (!super.isLegal()) {
                return false;
            }
            // TextUtils.isEmpty treats null and "" alike, so two empty strings fail here just as
            // two nulls do.
            if (TextUtils.isEmpty(musicUrl) && TextUtils.isEmpty(musicLowBandUrl)) {
                GLLogUtil.e(TAG, "both url are null");
                return false;
            }
            if (musicUrl != null && musicUrl.length() > LENGTH_LIMIT) {
                GLLogUtil.e(TAG, "musicUrl is too long");
                return false;
            }
            if (musicLowBandUrl != null && musicLowBandUrl.length() > LENGTH_LIMIT) {
                GLLogUtil.e(TAG, "musicLowBandUrl is too long");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            super.getDataFromBundle(bundle);

            // Missing keys become "" rather than null, so a message read from a bundle with
            // neither playback key would fail the URL check in isLegal.
            musicUrl = bundle.getString(MUSIC_URL_FIELD, "");
            musicLowBandUrl = bundle.getString(MUSIC_LOWBAND_URL_FIELD, "");
            musicDataUrl = bundle.getString(MUSIC_DATA_URL_FIELD, "");
            musicLowBandDataUrl = bundle.getString(MUSIC_LOWBANDDATA_URL_FIELD, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        try {
            super.setBundle(bundle);

            if (bundle != null) {
                // handleUrlCodec rewrites musicUrl in place before it is stored, so the field
                // holds the converted value after this call. The other three URLs go in unchanged.
                musicUrl = SendRequestUtil.handleUrlCodec(musicUrl);
                bundle.putString(MUSIC_URL_FIELD, musicUrl);
                bundle.putString(MUSIC_LOWBAND_URL_FIELD, musicLowBandUrl);
                bundle.putString(MUSIC_DATA_URL_FIELD, musicDataUrl);
                bundle.putString(MUSIC_LOWBANDDATA_URL_FIELD, musicLowBandDataUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return SHARE_MUSIC_TYPE;
    }
}
