/*
 * Provides a fishing-place search screen. Each edit to the search box cancels any pending search
 * and, when the text is not empty, schedules a view model refresh one second later; pressing the
 * keyboard's search action refreshes at once. The field key holds the latest text and is what both
 * paths search for. Results arrive through the view model's live data: first pages switch between
 * the counted list and the empty view, and later pages are appended to the adapter. Queued
 * searches are dropped when the activity is destroyed.
 */
package com.selritra.app.view.fishing.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.fishing.list.FishingPlaceViewModel;
import com.selritra.app.view.fishing.list.HotFishingPlaceAdapter;
import com.selritra.app.view.fishing.list.ItemDecoration;

public class FishingSearchActivity extends BaseActivity {
    private static final int SEARCH = 0x01;
    private String key;
    private FishingPlaceViewModel mViewModel;
    /**
     * Runs the delayed search. A SEARCH message reads key when it is delivered, not when it was
     * queued, so the text present when the delay expires is what gets searched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH) {
                if (null != mViewModel) {
                    mViewModel.refresh(key);
                }
            }
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fishing_search);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_right).setOnClickListener(v -> finish());
        EditText searchEditView = findViewById(R.id.edit_search);
        TextView listTitleTV = findViewById(R.id.tv_listTitle);
        HotFishingPlaceAdapter adapter = new HotFishingPlaceAdapter(this, "search");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        View emptyV = findViewById(R.id.layout_empty);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // The factory gets the same "search" mode string as the adapter, and ViewModelProviders.of
        // ties the instance to this activity's lifetime, so it survives configuration changes.
        mViewModel = ViewModelProviders.of(this, new FishingPlaceViewModel.FishingPlaceModelFactory("search")).get(FishingPlaceViewModel.class);
        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and every path returns false, so the
                // editor's default handling still runs afterwards.
                if (actionId == EditorInfo.IME_ACTION_SEARCH//搜索
                ) {
                    //搜索事件的处理
                    if (TextUtils.isEmpty(key)) {
                        toast("请输入关键字");
                    } else {
                        // Drops the queued delayed search first, so the same key is not searched
                        // twice when search is pressed within the one-second wait.
                        handler.removeCallbacksAndMessages(null);
                        mViewModel.refresh(key);
                    }
                }
                return false;
            }
        });
        mViewModel.refreshLiveData.observe(this, liveData ->{
            // A null or empty list shows the empty view and hides the title and list; otherwise
            // the title embeds the count, so a list of 3 puts 3 in the title text.
            if (liveData!=null && liveData.size()>0){
                emptyV.setVisibility(View.GONE);
                listTitleTV.setVisibility(View.VISIBLE);
                listTitleTV.setText("发现"+liveData.size()+"个钓场");
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(liveData);
            }else {
                emptyV.setVisibility(View.VISIBLE);
                listTitleTV.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Later pages are appended to the adapter rather than replacing its data.
        mViewModel.loadMoreLiveData.observe(this, liveData -> adapter.addData(liveData));

        mViewModel.messageLiveData.observe(this, s -> {
            // Every message is shown as a toast except that exact no-data text.
            if (!"没有找到相关数据".equals(s)){
                toast(s);
            }
        });

        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the previous pending search, so with keystrokes under one
                // second apart only the last edit triggers a refresh.
                handler.removeCallbacksAndMessages(null);
                key = s.toString();
                // Clearing the box hides the list, title and empty view alike and schedules
                // nothing, so a blank screen replaces the earlier results.
                if (TextUtils.isEmpty(s)) {
                    emptyV.setVisibility(View.GONE);
                    listTitleTV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    Message message = handler.obtainMessage(SEARCH);
                    handler.sendMessageDelayed(message, 1000);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes queued searches so none reaches the view model after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A null activity is ignored.
     */
    public static void start(Activity activity) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, FishingSearchActivity.class);
        activity.startActivity(intent);
    }
}
