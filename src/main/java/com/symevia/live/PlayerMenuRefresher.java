/*
 * Refresh hook for an open PlayerMenuPopup: rereads the current channel into the menu and rewrites
 * the source and favorite rows from it.
 */
package com.symevia.live;

import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.playback.PlaybackManager;

class PlayerMenuRefresher extends PlayerMenuBase {

    final PlayerMenuPopup menu;

    PlayerMenuRefresher(PlayerMenuPopup parent) {
        super(parent);
        this.menu = parent;
    }

    @Override
    public void refresh() {
        menu.channel = PlaybackManager.currentChannel();
        // The menu's channel is updated even when the rows are missing or the channel is null;
        // only the text update is skipped.
        if (menu.sourceText != null && menu.favoriteText != null) {
            if (menu.channel != null) {
                menu.sourceText.setText("源 " + (menu.channel.getUrlIndex() + 1) +
                        " / " + menu.channel.getUrls().size());
                if (SQLiteManager.getInstance(menu.activity).isFavoriteChannel(menu.channel)) {
                    menu.favoriteText.setText("取消收藏");
                } else {
                    menu.favoriteText.setText("点击收藏");
                }
            }
        }
    }

}
