/*
 * Shows a side popup of player options for the current channel: source, favorite, aspect ratio,
 * decoder, region, update check and app version. Each option row is a TextView that takes clicks,
 * and all but favorite and update also take D-pad keys; a click steps forward, a left or right
 * key-down steps back or forward. Each change is stored at once in Settings, SQLite favorites or
 * Preferences, and PlaybackManager is told to change source or reload categories. The constructor
 * reads every value once; while open, the static currentMenu lets the source and favorite rows be
 * refreshed, and dismiss clears it.
 */
package com.symevia.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symevia.live.bean.Channel;
import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.playback.PlaybackManager;
import com.symevia.live.util.Preferences;
import com.symevia.live.util.StorageHelper;
import com.symevia.tv.player.MeasureHelper;
import com.symevia.tv.player.Settings;

import java.util.List;

public class PlayerMenuPopup extends PopupWindow
        implements View.OnClickListener, View.OnKeyListener {

    public Activity activity;
    public View contentView;
    public TextView sourceText;
    public TextView favoriteText;
    public TextView aspectRatioText;
    public TextView decodeText;
    public TextView updateText;
    public TextView versionText;
    public TextView regionText;

    /**
     * Taken from PlaybackManager.currentChannel() in the constructor and again after each source
     * step or refresh; null when there is no current channel.
     */
    public Channel channel;
    public Settings settings;
    /**
     * Index into regions, kept within 0..regions.size()-1 by the wrap-around steps.
     */
    public int regionIndex;
    /**
     * 1 when the Settings player is 1, otherwise 2 with MediaCodec on or 3 with it off; set by
     * refreshDecodeMode and stepped through 1..3.
     */
    public int decodeMode;
    /**
     * Stepped through 0..4 and saved to Settings on each change; MeasureHelper turns it into the
     * row's label.
     */
    public int aspectRatio;
    /**
     * Province list from SQLite, loaded only when a channel was current while the popup was built.
     */
    public List<String> regions;
    public String savedRegion;

    /**
     * Static, so it points at the refresher of the last constructed menu until that menu is
     * dismissed; assigned at the end of the constructor and set to null in dismiss.
     */
    public static PlayerMenuBase currentMenu;

    @SuppressLint("InflateParams")
    public PlayerMenuPopup(Activity activity) {
        super();

        // decodeMode and aspectRatio get their real values from Settings further down.
        this.regionIndex = 0;
        this.decodeMode = 0;
        this.aspectRatio = 0;

        this.activity = activity;
        this.settings = new Settings(activity.getApplicationContext());

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.popup_player_menu, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        update();

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        getContentView().clearFocus();

        versionText = (TextView) contentView.findViewById(R.id.text_version);
        // If the package lookup fails the error is only printed and the version row keeps its
        // layout text.
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionText.setText("版本：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        sourceText = (TextView) contentView.findViewById(R.id.text_tv_source);
        sourceText.setOnClickListener(this);
        sourceText.setOnKeyListener(this);

        // Read before the channel rows are filled below; with no current channel, the source,
        // favorite and region rows keep their layout text.
        channel = PlaybackManager.currentChannel();

        updateText = (TextView) contentView.findViewById(R.id.text_update);
        updateText.setOnClickListener(this);

        favoriteText = (TextView) contentView.findViewById(R.id.text_tv_favorite);
        favoriteText.setOnClickListener(this);


        aspectRatioText = (TextView) contentView.findViewById(R.id.text_tv_aspect);
        aspectRatioText.setOnClickListener(this);
        aspectRatioText.setOnKeyListener(this);

        // Loaded before any step, so the first click or key moves on from the stored value.
        aspectRatio = settings.getAspectRatio();
        String ratio = MeasureHelper.getAspectRatioText(activity, aspectRatio);
        aspectRatioText.setText("画面比例：" + ratio);

        decodeText = (TextView) contentView.findViewById(R.id.text_tv_decode);
        decodeText.setOnClickListener(this);
        decodeText.setOnKeyListener(this);
        // Sets decodeMode and its label from Settings; it needs decodeText, so it runs after that
        // lookup.
        refreshDecodeMode();

        regionText = (TextView) contentView.findViewById(R.id.text_tv_region);
        regionText.setOnClickListener(this);
        regionText.setOnKeyListener(this);

        if (channel != null) {
            // The source index is shown 1-based: urlIndex 0 with 3 URLs reads as 1 / 3.
            sourceText.setText("源 " + (channel.getUrlIndex() + 1) +
                    " / " + channel.getUrls().size());
            // The label depends on whether the channel is already a favorite, and the click
            // handler flips it the same way.
            if (SQLiteManager.getInstance(this.activity).isFavoriteChannel(channel)) {
                favoriteText.setText("取消收藏");
            } else {
                favoriteText.setText("点击收藏");
            }

            regions = SQLiteManager.getInstance(this.activity).queryProvinces();
            // The province saved under set_province picks the starting region; if it is not in the
            // list, indexOfRegion falls back to 0.
            savedRegion = Preferences.getInstance(this.activity).getString("set_province", "");
            if (regions != null && regions.size() > 0) {
                regionIndex = indexOfRegion(regions, savedRegion);
                regionText.setText("地区：" + regions.get(regionIndex));
            }
        }

        // Published only once every row exists and holds its starting value.
        currentMenu = new PlayerMenuRefresher(this);
    }

    /**
     * Returns indexOf of the element equal to value, or 0 when the list is null, empty or has no
     * match: for [A, B, C], B gives 1 and Z gives 0.
     */
    public int indexOfRegion(List<String> collection, String value) {
        int index = 0;
        if (collection != null && collection.size() > 0) {
            for (String region : collection) {
                index = region.equals(value) ? collection.indexOf(region) : index;
            }
            if (index == -1)
                index = 0;
        }
        return index;
    }

    /**
     * Reads Settings back rather than trusting the requested mode, so decodeMode and the label
     * match what was stored.
     */
    public void refreshDecodeMode() {
        // Player 1 takes precedence; the MediaCodec flag is only consulted for other players.
        if (settings.getPlayer() == 1) {
            decodeMode = 1;
            decodeText.setText("解码：系统");
        } else {
            if (settings.getUsingMediaCodec()) {
                decodeMode = 2;
                decodeText.setText("解码：硬解");
            } else {
                decodeMode = 3;
                decodeText.setText("解码：软解");
            }
        }
    }

    /**
     * Writes the chosen mode to Settings and redraws the row; modes 2 and 3 both select player 2
     * and differ only in the MediaCodec flag, and a value outside 1..3 changes nothing.
     */
    public void setDecodeMode(int mode) {
        switch (mode) {
            case 1:
                settings.setPlayer("1");
                refreshDecodeMode();
                break;
            case 2:
                settings.setPlayer("2");
                settings.setUsingMediaCodec(true);
                refreshDecodeMode();
                break;
            case 3:
                settings.setPlayer("2");
                settings.setUsingMediaCodec(false);
                refreshDecodeMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Cleared before the window closes so the static field stops referring to this menu.
        currentMenu = null;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_tv_source:
                // A click plays the next source. The new source index is
                // then read back from the current channel.
                PlaybackManager.playNextSource();
                // Re-read after the switch; if it is null the row keeps its old text.
                channel = PlaybackManager.currentChannel();
                if (channel != null) {
                    sourceText.setText("源 " + (channel.getUrlIndex() + 1) +
                            " / " + channel.getUrls().size());
                }
                break;
            case R.id.text_tv_favorite:
                // The favorite toggle uses the channel captured at open time or at the last
                // refresh. Without a channel it does nothing.
                if (channel == null)
                    break;
                if (SQLiteManager.getInstance(this.activity).isFavoriteChannel(channel)) {
                    SQLiteManager.getInstance(this.activity).deleteFavoriteChannel(channel);
                    // The same tip is sent whether the channel was added or removed.
                    PlaybackManager.notifyTip("favorite");
                    favoriteText.setText("点击收藏");
                } else {
                    SQLiteManager.getInstance(this.activity).insertFavoriteChannel(channel);
                    PlaybackManager.notifyTip("favorite");
                    favoriteText.setText("取消收藏");
                }
                break;
            case R.id.text_tv_aspect:
                // Steps forward through 0..4; for example 4 becomes 5 and wraps to 0.
                aspectRatio++;
                if (aspectRatio > 4)
                    aspectRatio = 0;
                settings.setAspectRatio(aspectRatio);
                String ratio = MeasureHelper.getAspectRatioText(activity, aspectRatio);
                aspectRatioText.setText("画面比例：" + ratio);
                break;
            case R.id.text_tv_decode:
                // Cycles 1, 2, 3 and back to 1, starting from the value refreshDecodeMode read;
                // setDecodeMode then re-reads it from Settings.
                decodeMode++;
                if (decodeMode > 3)
                    decodeMode = 1;
                setDecodeMode(decodeMode);
                break;
            case R.id.text_tv_region:
                // regions is set only when a channel existed at open time. Without a non-empty
                // list this row does nothing.
                if (regions == null || regions.size() == 0)
                    break;
                // Wraps past the end: with 3 regions, index 2 becomes 3 and resets to 0.
                regionIndex++;
                if (regionIndex > regions.size() - 1)
                    regionIndex = 0;
                regionText.setText("地区：" + regions.get(regionIndex));
                // Saved under the key the constructor reads, so the next menu opens on this
                // region.
                Preferences.getInstance(this.activity)
                        .putString("set_province", regions.get(regionIndex));
                // Reloads the categories right after the province changes, so the new region is
                // picked up.
                PlaybackManager.reloadCategories();
                break;
            case R.id.text_update:
                // The click only starts StorageHelper's update check for this activity.
                StorageHelper.getInstance().checkUpdate(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (view.getId()) {
            // Left plays the previous source, right the next, with the same 1-based label update
            // as a click.
            case R.id.text_tv_source:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    PlaybackManager.playPreviousSource();
                    channel = PlaybackManager.currentChannel();
                    if (channel != null) {
                        sourceText.setText("源 " + (channel.getUrlIndex() + 1) +
                                " / " + channel.getUrls().size());
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    PlaybackManager.playNextSource();
                    channel = PlaybackManager.currentChannel();
                    if (channel != null) {
                        sourceText.setText("源 " + (channel.getUrlIndex() + 1) +
                                " / " + channel.getUrls().size());
                    }
                }
                break;
            case R.id.text_tv_aspect:
                // Left steps down with 0 wrapping to 4; right mirrors the click, with 4 wrapping
                // to 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    aspectRatio--;
                    if (aspectRatio < 0)
                        aspectRatio = 4;
                    settings.setAspectRatio(aspectRatio);
                    String ratio = MeasureHelper.getAspectRatioText(activity, aspectRatio);
                    aspectRatioText.setText("画面比例：" + ratio);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    aspectRatio++;
                    if (aspectRatio > 4)
                        aspectRatio = 0;
                    settings.setAspectRatio(aspectRatio);
                    String ratio = MeasureHelper.getAspectRatioText(activity, aspectRatio);
                    aspectRatioText.setText("画面比例：" + ratio);
                }
                break;
            case R.id.text_tv_decode:
                // Left steps down with 1 wrapping to 3; right steps up with 3 wrapping to 1.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    decodeMode--;
                    if (decodeMode < 1)
                        decodeMode = 3;
                    setDecodeMode(decodeMode);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    decodeMode++;
                    if (decodeMode > 3)
                        decodeMode = 1;
                    setDecodeMode(decodeMode);
                }
                break;
            case R.id.text_tv_region:
                // Same guard as the click handler: without regions the keys change nothing.
                if (regions == null || regions.size() == 0)
                    break;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // For example, with 3 regions index 0 becomes -1 and wraps to 2.
                    regionIndex--;
                    if (regionIndex < 0)
                        regionIndex = regions.size() - 1;
                    regionText.setText("地区：" + regions.get(regionIndex));
                    Preferences.getInstance(this.activity)
                            .putString("set_province", regions.get(regionIndex));
                    // Categories are reloaded only after the new province has been stored.
                    PlaybackManager.reloadCategories();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    regionIndex++;
                    if (regionIndex > regions.size() - 1)
                        regionIndex = 0;
                    regionText.setText("地区：" + regions.get(regionIndex));
                    Preferences.getInstance(this.activity)
                            .putString("set_province", regions.get(regionIndex));
                    PlaybackManager.reloadCategories();
                }
                break;
            default:
                break;
        }
        return false;
    }

}
