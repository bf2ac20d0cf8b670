/*
 * Keeps the visible position range, which onScroll feeds, and acts only when onScrollStateChanged
 * reports the list idle. It then walks the visible items in order, finds each item's player by
 * playId, and starts the first tagged player whose vertical centre lies in the band; that first
 * match ends the search. A player that is already playing is left alone, so settling again does
 * not restart it.
 */
package com.selritra.app.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * When scrolling stops, plays the video item whose player centre lies in the screen band
 * [rangeTop, rangeBottom] and releases every player when none does.
 */
public class ScrollCalculatorHelper {

    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;
    /**
     * NO_POSITION (-1) until onScroll is first called; with lastVisible at -1 the loop runs zero
     * times and all videos are released.
     */
    private int firstVisible = RecyclerView.NO_POSITION;
    private int lastVisible = RecyclerView.NO_POSITION;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    public void onScroll(int firstVisible, int lastVisible) {
        this.firstVisible = firstVisible;
        this.lastVisible = lastVisible;
    }

    private void playVideo(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int[] location = new int[2];
        for (int i = Math.max(firstVisible, 0); i <= lastVisible; i++) {
            View item = layoutManager.findViewByPosition(i);
            StandardGSYVideoPlayer player = item == null ? null : item.findViewById(playId);
            // Only video items carry the keyed tag (see ProductSwitchAdapter).
            if (player == null || player.getTag(R.id.product_item_type) == null) {
                continue;
            }
            player.getLocationOnScreen(location);
            // Centre in screen pixels: a player whose top is at 400 and whose height is 300
            // centres at 550, so it plays when the band runs from 500 to 900.
            int centre = location[1] + player.getHeight() / 2;
            if (centre >= rangeTop && centre <= rangeBottom) {
                if (!player.isInPlayingState()) {
                    // Stops whatever else is playing before starting this one.
                    GSYVideoManager.releaseAllVideos();
                    player.startPlayLogic();
                }
                return;
            }
        }
        // Reached only when no visible player centres in the band.
        GSYVideoManager.releaseAllVideos();
    }
}
