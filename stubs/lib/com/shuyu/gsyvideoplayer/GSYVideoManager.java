// Stand-in for GSYVideoPlayer (not served by any reachable registry): like the library's single
// shared media player, it follows the one player that started last and pauses, resumes or
// releases it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static WeakReference<StandardGSYVideoPlayer> current;

    /**
     * Called by a player that starts; the player that held the shared slot before is released.
     */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = current != null ? current.get() : null;
        if (previous != null && previous != player) {
            previous.release();
        }
        current = new WeakReference<>(player);
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = current != null ? current.get() : null;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        StandardGSYVideoPlayer player = current != null ? current.get() : null;
        if (player != null) {
            player.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = current != null ? current.get() : null;
        current = null;
        if (player != null) {
            player.release();
        }
    }
}
