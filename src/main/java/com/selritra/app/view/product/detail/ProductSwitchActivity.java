/*
 * Pages through the product list vertically, one full-screen item per swipe, starting at the item
 * tapped in the grid. The list, the start position and the last-page flag arrive in the intent and
 * are pushed into this activity's own ProductViewModel. Its productLiveData feeds
 * ProductSwitchAdapter, so loadMore appends further pages here just as in the grid. A
 * ScrollCalculatorHelper, built with the player view id and a screen band, receives every scroll
 * state change and visible range. GSYVideoManager follows the activity's pause, resume and
 * destroy.
 */
package com.selritra.app.view.product.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.utils.BarUtils;
import com.selritra.app.utils.LogUtils;
import com.selritra.app.utils.ScrollCalculatorHelper;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.product.ProductViewModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;

public class ProductSwitchActivity extends BaseActivity {

    private static final String POSITION = "position";
    private static final String DATA = "data";
    private static final String LAST_PAGE = "isLastPage";
    ScrollCalculatorHelper scrollCalculatorHelper;

    public static void start(Context context, int position,
                             ArrayList<ProductInfo> data, boolean isLastPage) {
        // Bad input is dropped silently: no context, no list, or a position outside 0 to size-1
        // starts nothing.
        if (context == null || data == null || position >= data.size() || position < 0) {
            return;
        }
        Intent starter = new Intent(context, ProductSwitchActivity.class);
        starter.putExtra(POSITION, position);
        // Requires a parcelable list; the new screen receives it through the intent rather than
        // sharing the grid's list object.
        starter.putParcelableArrayListExtra(DATA, data);
        starter.putExtra(LAST_PAGE, isLastPage);
        context.startActivity(starter);
    }

    @Override
    public void setStatusBarStyle() {
        BarUtils.setStatusBarStyle(this, new BarUtils.StatusBarConfigInfo().setMode(1).setBackgroundColor(Color.BLACK));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_switch);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        // A band 40dp tall centred vertically on the screen. For example, on a 1920px screen at
        // 3px per dp, 960 - 60 = 900 and 960 + 60 = 1020.
        int topOffset = CommonUtil.getScreenHeight(this) / 2 - CommonUtil.dip2px(this, 20);
        int bottomOffset = CommonUtil.getScreenHeight(this) / 2 + CommonUtil.dip2px(this, 20);
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_player, topOffset, bottomOffset);
        RecyclerView recyclerView = findViewById(R.id.rv_detail);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        ProductSwitchAdapter productSwitchAdapter = new ProductSwitchAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(productSwitchAdapter);
        ArrayList<ProductInfo> list = getIntent().getParcelableArrayListExtra(DATA);


        int position = getIntent().getIntExtra(POSITION, 0);
        // Scoped to this activity, so its paging state starts fresh with currentPage at 2 and the
        // default type.
        ProductViewModel mViewModel = ViewModelProviders.of(this)
                .get(ProductViewModel.class);

        recyclerView.scrollToPosition(position);
        // Held in an array so the anonymous listener can clear it; true only when the screen opens
        // past the first item.
        boolean[] isFirst = {position != 0};

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                LogUtils.d("onScrollStateChanged : ", newState + "");
                scrollCalculatorHelper.onScrollStateChanged(rv, newState);
                // Reaching the bottom asks for the next page; loadMore returns early while loading
                // or on the last page.
                if (!rv.canScrollVertically(1)) {
                    mViewModel.loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                LogUtils.d("onScrolled : ", firstVisibleItem + " - " + lastVisibleItem);
                scrollCalculatorHelper.onScroll(firstVisibleItem, lastVisibleItem);
                // After jumping straight to a later item there is no scroll gesture and so no
                // state change. The first onScrolled therefore reports the idle state 0 to the
                // helper, once.
                if (isFirst[0]) {
                    scrollCalculatorHelper.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                    isFirst[0] = false;
                }

            }
        });
        // The adapter keeps the list it is given, so pages loadMore appends to that list show up
        // here.
        mViewModel.productLiveData.observe(this, productSwitchAdapter::setData);
        // Taken from the intent before any scrolling can happen, so the first loadMore already
        // knows whether more pages exist.
        mViewModel.setLastPage(getIntent().getBooleanExtra(LAST_PAGE, false));
        // Publishing the intent's list through the ViewModel, instead of handing it straight to
        // the adapter, is what lets loadMore find it and append to it.
        mViewModel.productLiveData.setValue(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        // The manager is paused before the activity's own onPause runs.
        GSYVideoManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
