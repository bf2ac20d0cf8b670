// Stand-in for GSYVideoPlayer (not served by any reachable registry): the player's event listener.
// The stand-in plays nothing and so has no events to report; the app only ever clears it.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
