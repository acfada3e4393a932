/*
 * Full-screen popup that lists channels by category in two leanback grids filled from
 * PlaybackManager, with one focus border shared by both grids. Selecting a category swaps in a new
 * channel adapter through CategorySelectListener, while selecting a channel only restarts the hide
 * timer through ChannelSelectListener. Those helpers reach into the public fields directly, so the
 * fields are shared state. toggle shows or hides the popup; each show and each selection restarts
 * a five-second AutoHideTimer, and dismiss cancels it and detaches the border.
 */
package com.symevia.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.symevia.live.adapter.CategoryAdapter;
import com.symevia.live.adapter.ChannelAdapter;
import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;
import com.symevia.live.playback.PlaybackManager;
import com.symevia.live.widget.MetroViewBorderImpl;

import java.util.List;

public class ChannelListPopup extends PopupWindow {

    public Activity activity;
    public View contentView;
    public VerticalGridView categoryGrid;
    public VerticalGridView channelGrid;
    public CategoryAdapter categoryAdapter;
    public ChannelAdapter channelAdapter;
    public List<Category> categories;
    public MetroViewBorderImpl<?> border;

    /**
     * Null before the first show and after each dismiss; startHideTimer always replaces it with a
     * new timer rather than restarting the old one.
     */
    public CountDownTimer hideTimer;

    @SuppressLint("InflateParams")
    public ChannelListPopup(Activity activity) {
        super();

        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.popup_channel_list, null);
        this.categoryGrid = (VerticalGridView) contentView.findViewById(R.id.grid_category);
        // Lets each grid skip resizing itself when its adapter contents change.
        this.categoryGrid.setHasFixedSize(true);
        this.channelGrid = (VerticalGridView) contentView.findViewById(R.id.grid_channel);
        this.channelGrid.setHasFixedSize(true);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        update();

        // PopupWindow needs a background for outside touches and the back key to close it; a
        // transparent one adds nothing visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable so the popup, not the activity below, takes D-pad keys while it is shown.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        getContentView().clearFocus();

        // Field initializers run before the constructor body, so both listeners are already built
        // here.
        categoryGrid.setOnChildViewHolderSelectedListener(categoryListener);
        channelGrid.setOnChildViewHolderSelectedListener(channelListener);

        // One border object follows focus in both grids.
        border = new MetroViewBorderImpl<>(activity);
        border.setBackgroundResource(R.drawable.channel_item_focused);
        border.attachTo(channelGrid);
        border.attachTo(categoryGrid);

        this.categories = PlaybackManager.categories();
        // With no categories, both grids stay empty and channelAdapter stays null.
        if (this.categories != null && this.categories.size() > 0) {
            String target = PlaybackManager.currentCategoryName();
            int cateIndex = PlaybackManager.findCategoryIndex(this.categories, target);
            this.categoryAdapter = new CategoryAdapter(activity, this.categories);
            this.categoryGrid.setAdapter(this.categoryAdapter);
            this.categoryAdapter.notifyDataSetChanged();
            // The category matching the current category name is selected, and its channels fill
            // the channel grid below.
            this.categoryGrid.setSelectedPosition(cateIndex);
            List<Channel> channels = PlaybackManager.channelsOf(categories.get(cateIndex).getConditions());
            this.channelAdapter = new ChannelAdapter(this.activity, channels);
            this.channelGrid.setAdapter(this.channelAdapter);
            this.channelAdapter.notifyDataSetChanged();
            // Without a current channel the first channel is selected.
            Channel current = PlaybackManager.currentChannel();
            String currentId = current != null ? current.getId() : null;
            int chanIndex = PlaybackManager.findChannelIndex(channels, currentId);
            this.channelGrid.setSelectedPosition(chanIndex);
        }
    }

    OnChildViewHolderSelectedListener categoryListener = new CategorySelectListener(this);

    OnChildViewHolderSelectedListener channelListener = new ChannelSelectListener(this);

    /**
     * Cancels any running countdown and starts a new 5000 ms one, so the popup closes five seconds
     * after the last call; its 1000 ms ticks do nothing.
     */
    public void startHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
        if (this.hideTimer == null) {
            this.hideTimer = new AutoHideTimer(this, 5000, 1000);
        }
        this.hideTimer.start();
    }

    public void toggle(View parent) {
        if (!this.isShowing()) {
            // dismiss detaches the border: attach it afresh (detached first, so never twice)
            this.border.detach();
            this.border.attachTo(channelGrid);
            this.border.attachTo(categoryGrid);
            // Anchored to the left edge of the parent's window at offset 0, 0.
            showAtLocation(parent, Gravity.LEFT, 0, 0);
            startHideTimer();
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The border is detached on every dismiss; toggle attaches it again when it shows the
        // list.
        this.border.detach();
        // Cancelling keeps a pending countdown from calling dismiss again after the popup has
        // closed.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
        super.dismiss();
    }

}
