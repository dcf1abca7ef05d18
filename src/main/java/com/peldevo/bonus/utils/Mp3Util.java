/*
 * Plays the bundled raw sound once through a single MediaPlayer held in mPlayer. It plays only
 * when the ringer is not silent and the "sounds" preference holds no value. Each call releases the
 * previous player before building a new one, and the paths that skip playback release it again.
 */
package com.peldevo.bonus.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.peldevo.bonus.R;

import java.io.IOException;

public class Mp3Util {
    private MediaPlayer mPlayer;

    public void playFromRawFile(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        // Silent mode skips everything, while vibrate mode still plays.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            try {
                // A new player is created on every call; the previous one is released first.
                stopPlayFromRawFile();
                mPlayer = new MediaPlayer();
                AssetFileDescriptor file = context.getResources().openRawResourceFd(
                        R.raw.mixdown);
                try {
                    mPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    file.close();
                    // Any non-empty value stored under "sounds" mutes playback; only an absent or
                    // empty value lets the sound start.
                    String sounds = PreferenceUtil.getInstance().readData("sounds", "sounds");
                    if (!mPlayer.isPlaying() && TextUtils.isEmpty(sounds)) {
                        mPlayer.prepare();
                        mPlayer.start();
                        mPlayer.setLooping(false);
                    } else {
                        stopPlayFromRawFile();
                    }
                } catch (IOException e) {
                    stopPlayFromRawFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayFromRawFile() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        mPlayer = null;
    }
}
