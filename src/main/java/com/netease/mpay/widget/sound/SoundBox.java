package com.netease.mpay.widget.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.netease.mpay.ActivityTracker;

/**
 * The part's UI sounds: sound 1 is the click, played as the system's key click.
 */
public class SoundBox {
    private static final SoundBox INSTANCE = new SoundBox();

    public static SoundBox getInstance() {
        return INSTANCE;
    }

    public void play(int sound) {
        // Plays through the activity the tracker holds; with none it stays silent, and any sound
        // but 1 is ignored.
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (sound == 1 && activity != null) {
            ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
