package com.symevia.tv.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.symevia.live.R;

/**
 * The player settings, one preferences file for every instance: player (1 system decoder, otherwise ijkplayer),
 * MediaCodec on or off, aspect ratio 0..4. Keys are R.string.pref_key_render, pref_key_media_codec, pref_key_aspect.
 */
public class Settings {
    private final Context mAppContext;
    private final SharedPreferences mSharedPreferences;

    public Settings(Context context) {
        mAppContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public int getPlayer() {
        String value = mSharedPreferences.getString(mAppContext.getString(R.string.pref_key_render), "");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setPlayer(String player) {
        mSharedPreferences.edit().putString(mAppContext.getString(R.string.pref_key_render), player).apply();
    }

    public boolean getUsingMediaCodec() {
        return mSharedPreferences.getBoolean(mAppContext.getString(R.string.pref_key_media_codec), false);
    }

    public void setUsingMediaCodec(boolean using) {
        mSharedPreferences.edit().putBoolean(mAppContext.getString(R.string.pref_key_media_codec), using).apply();
    }

    public int getAspectRatio() {
        return mSharedPreferences.getInt(mAppContext.getString(R.string.pref_key_aspect), 0);
    }

    public void setAspectRatio(int aspectRatio) {
        mSharedPreferences.edit().putInt(mAppContext.getString(R.string.pref_key_aspect), aspectRatio).apply();
    }
}
