// Stand-in for GSYVideoPlayer (not served by any reachable registry): a dark FrameLayout with a
// title, a back button, a state label (未播放/播放中/已暂停) and a full-screen button, built in code. It renders no
// video; it keeps the URL and title it is set up with and a playing state (started, paused,
// released) that GSYVideoManager follows.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    private TextView titleTextView;
    private TextView backButton;
    private TextView fullscreenButton;
    private TextView stateView;

    private String url;
    private int state = STATE_NORMAL;
    private boolean touchWidget = true;
    private int playPosition = -1;
    private VideoAllCallBack videoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        titleTextView = text(context, "");
        backButton = text(context, "返回");
        fullscreenButton = text(context, "全屏");
        stateView = text(context, "未播放");
        addView(backButton, params(Gravity.TOP | Gravity.START));
        addView(titleTextView, params(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(stateView, params(Gravity.CENTER));
        addView(fullscreenButton, params(Gravity.BOTTOM | Gravity.END));
    }

    private static TextView text(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static LayoutParams params(int gravity) {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    public void setUp(String url, boolean cache, String title) {
        setUpLazy(url, cache, null, null, title);
    }

    public void setUpLazy(String url, boolean cache, File cachePath, Map<String, String> headers,
                          String title) {
        if (state != STATE_NORMAL) {
            release();
        }
        this.url = url;
        titleTextView.setText(title);
    }

    public String getUrl() {
        return url;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    /**
     * Starts playing the URL set up last; this player becomes GSYVideoManager's current one.
     */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        GSYVideoManager.setCurrentPlayer(this);
        setState(STATE_PLAYING);
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) {
            setState(STATE_PLAYING);
        }
    }

    /**
     * True while the video plays (started and not paused or released).
     */
    public boolean isInPlayingState() {
        return state == STATE_PLAYING;
    }

    /**
     * Stops playback and goes back to the idle state; the URL stays set up.
     */
    public void release() {
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        this.state = state;
        stateView.setText(state == STATE_PLAYING ? "播放中" : state == STATE_PAUSE ? "已暂停" : "未播放");
    }
}
