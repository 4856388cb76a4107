/*
 * Groups the share request and response types exchanged with the receiving app. Req holds one
 * PostShareReqMessage and a target scene, checks them, and writes both into a Bundle. When
 * reading, Req rebuilds the concrete message class from the stored message type. Resp adds nothing
 * to its base class; GodLikeOpenApi.handleIntent builds one from a returned Intent.
 */
package com.netease.godlikeshare;

import android.os.Bundle;

public class SendMessageToGL {

	/**
	 * 分享场景
	 * */
    private static final String SCENE_FIELD = "_godlikeapi_post_share_scene";

    private static final String TAG = "SendMessageToGL";

    private SendMessageToGL() {}

	@SuppressWarnings("WeakerAccess")
    public static class Req extends BaseReq {

        /** 分享到网易情动态  */
        @SuppressWarnings("unused")
        public static final int GLSceneTimeline = 0;

        /** 分享到网易情聊天界面 */
        public static final int GLSceneSession  = 1;

        /** 消息体 */
        public PostShareReqMessage message;

        /** 分享的网易情场景  */
        public int scene = GLSceneTimeline;

        @Override
        public int getType() {
            return CommandTypes.SHARE_TYPE;
        }

        @Override
        public boolean isLegal() {
            try {
                if (message == null) {
                    GLLogUtil.e(TAG, "The message is empty");
                    return false;
                }

                // The chat scene takes at most one image, so a picture message with more than one
                // image is rejected before the message's own checks run.
                if (scene == GLSceneSession
						&& message instanceof GLPictureMessage
						&& ((GLPictureMessage) message).getImageSize()>1) {
                    GLLogUtil.e(TAG, "Only one image can be sent in GLSceneSession");
                    return false;
                }

                // Otherwise the result is whatever the message's own isLegal reports.
                return message.isLegal();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void getDataFromBundle(Bundle bundle)
        {
            try {
                super.getDataFromBundle(bundle);

                if (bundle != null) {
                    // A missing scene reads as GLSceneTimeline, which is 0.
                    scene = bundle.getInt(SCENE_FIELD, GLSceneTimeline);
                    message = getMessageFromBundle(bundle);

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

                if (bundle != null) {
                    // message must be non-null here, which sendRequest ensures by calling isLegal
                    // first; if it is null, this throws, the catch swallows it, and the bundle
                    // keeps only what super.setBundle wrote.
                    message.setBundle(bundle);
                    bundle.putInt(SCENE_FIELD, scene);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public PostShareReqMessage getMessageFromBundle(Bundle bundle) {
            if(bundle != null){
                try {
                    // The stored message type defaults to -1 when absent; any value outside 1 to 5
                    // matches no case and yields null, leaving message null.
                    int type = bundle.getInt("_godlikeapi_message_type", -1);
                    switch (type) {
                        case PostShareReqMessage.SHARE_TEXT_TYPE:
                            GLTextMessage textMessage = new GLTextMessage();
                            textMessage.getDataFromBundle(bundle);
                            return textMessage;
                        case PostShareReqMessage.SHARE_PICTURE_TYPE:
                            GLPictureMessage pictureMessage = new GLPictureMessage();
                            pictureMessage.getDataFromBundle(bundle);
                            return pictureMessage;
                        case PostShareReqMessage.SHARE_VIDEO_TYPE:
                            GLVideoMessage videoMessage = new GLVideoMessage();
                            videoMessage.getDataFromBundle(bundle);
                            return videoMessage;
                        case PostShareReqMessage.SHARE_WEBPAGE_TYPE:
                            GLWebpageMessage webpageMessage = new GLWebpageMessage();
                            webpageMessage.getDataFromBundle(bundle);
                            return webpageMessage;
                        case PostShareReqMessage.SHARE_MUSIC_TYPE:
                            GLMusicMessage musicMessage = new GLMusicMessage();
                            musicMessage.getDataFromBundle(bundle);
                            return musicMessage;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

	@SuppressWarnings("WeakerAccess")
    public static class Resp extends BaseResp
	{
        @Override
        public int getType() {
            return CommandTypes.SHARE_TYPE;
        }

        @Override
        public boolean isLegal() {
            // Every response is accepted as legal, and its bundle fields are handled entirely by
            // BaseResp.
            return true;
        }

        @Override
        public void getDataFromBundle(Bundle bundle) {
            super.getDataFromBundle(bundle);

        }

        @Override
        public void setBundle(Bundle bundle) {
            super.setBundle(bundle);

        }

	}
}
