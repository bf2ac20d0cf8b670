/*
 * Shows a single product full screen, as a picture or as a playing video, from a ProductInfo
 * passed in the starting intent. init reads that product and takes either the picture branch or
 * the video branch. Only the video branch creates orientationUtils, so every later use checks it
 * for null. The lifecycle methods pause, resume and release the player and its orientation
 * listener, and back first leaves landscape full screen before closing.
 */
package com.selritra.app.view.product.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selritra.app.R;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.utils.BarUtils;
import com.selritra.app.widget.CollapsibleTextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class ProductActivity extends AppCompatActivity {

    private static final String PRODUCT = "product";
    StandardGSYVideoPlayer videoPlayer;
    ImageView imageProduct;
    OrientationUtils orientationUtils;

    /**
     * Puts the product into the intent under PRODUCT; init reads it back under the same key.
     */
    public static void start(Context context, ProductInfo info) {
        Intent starter = new Intent(context, ProductActivity.class);
        starter.putExtra(PRODUCT, info);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarStyle(this,
                new BarUtils.StatusBarConfigInfo().setMode(0).setBackgroundColor(Color.WHITE));
        setContentView(R.layout.activity_product);
        init();
    }

    private void init() {
        videoPlayer = findViewById(R.id.video_player);
        imageProduct = findViewById(R.id.img_product);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        // A missing product closes the screen at once, leaving the views unfilled.
        final ProductInfo info = getIntent().getParcelableExtra(PRODUCT);
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(info.getName());
        CollapsibleTextView collapsibleTextView = findViewById(R.id.tv_detail);
        // Unlike the name, the description view is removed entirely when the text is empty.
        if (TextUtils.isEmpty(info.getInfo())) {
            collapsibleTextView.setVisibility(View.GONE);
        } else {
            collapsibleTextView.setVisibility(View.VISIBLE);
            collapsibleTextView.setDesc(info.getInfo(), TextView.BufferType.NORMAL);
        }

        // Video takes priority: the picture URL is loaded only when there is no video URL.
        if (TextUtils.isEmpty(info.getVideoUrl())) {
            videoPlayer.setVisibility(View.GONE);
            imageProduct.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(info.getPicUrl())
                    .into(imageProduct);
        } else {
            imageProduct.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(info.getVideoUrl(), true, info.getName());
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            // Created only here, so picture products never hold an orientation helper.
            orientationUtils = new OrientationUtils(this, videoPlayer);
            // The full-screen button goes through the orientation helper, and onBackPressed relies
            // on that same path to leave landscape.
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                }
            });
            videoPlayer.setIsTouchWiget(true);
            videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Playback starts as soon as the screen is built, without a tap.
            videoPlayer.startPlayLogic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every player GSYVideoManager holds, then the orientation listener if the video
        // branch created one.
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape full screen, back clicks the full-screen button, which runs
            // resolveByClick, and the screen stays open.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        //释放所有
        if (videoPlayer != null) {
            // Dropping the callbacks before closing means player events no longer reach this
            // activity.
            videoPlayer.setVideoAllCallBack(null);
        }
        super.onBackPressed();
    }
}
