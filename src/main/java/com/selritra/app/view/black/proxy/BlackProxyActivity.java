/*
 * Lets the user enter players, each a name and a phone, and submit them for the heikeng id given
 * in the launch intent. The rows live in BlackProxyAdapter as HeikengProxyRequest.Player objects
 * edited in place. The save button requires at least one row, runs isCanSave, and passes the
 * request built by getRequest to BlackProxyViewModel.save. The view model's loading, message and
 * saveSuccess LiveData drive the progress state, the toasts and closing the screen after success.
 */
package com.selritra.app.view.black.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.HeikengProxyRequest;
import com.selritra.app.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BlackProxyActivity extends BaseActivity {

    /**
     * Extra key written by start and read once in initView; the save click listener captures the
     * value.
     */
    private static final String HEIKENG_ID = "heikeng_id";

    private BlackProxyAdapter blackProxyAdapter;

    public static void start(Activity activity, String heikengId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, BlackProxyActivity.class);
        intent.putExtra(HEIKENG_ID, heikengId);
        activity.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_proxy);
        // Null if the screen was started without the extra; it goes into the request unchanged.
        String heikengId = getIntent().getStringExtra(HEIKENG_ID);

        BlackProxyViewModel blackProxyViewModel = ViewModelProviders.of(this).get(BlackProxyViewModel.class);
        RecyclerView rvAddItem = findViewById(R.id.rv_addItem);
        rvAddItem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        blackProxyAdapter = new BlackProxyAdapter();
        rvAddItem.setAdapter(blackProxyAdapter);

        findViewById(R.id.img_back).setOnClickListener(v -> BlackProxyActivity.this.onBackPressed());

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks saving when no rows exist, or a row is half-filled or has a bad phone.
                if (blackProxyAdapter.getItemCount() == 0) {
                    toast("请添加参赛者信息");
                    return;
                }
                if (!isCanSave()) {
                    return;
                }
                blackProxyViewModel.save(getRequest(heikengId));
            }
        });

        // Each tap appends one blank Player row. The adapter starts with no rows, so the save
        // check on the row count is reached until the first tap.
        findViewById(R.id.ll_add).setOnClickListener(v -> blackProxyAdapter.addItem());

        blackProxyViewModel.isLoadingLiveData.observe(this, this::updateLoadingState);
        blackProxyViewModel.messageLiveData.observe(this, this::toast);
        // A false value, set after a failed save, keeps the screen open; its error text arrives
        // separately through messageLiveData.
        blackProxyViewModel.saveSuccess.observe(this, (success) -> {
            if (success) {
                toast("添加成功");
                finish();
            }
        });

    }

    /**
     * Reports the first empty or invalid row with a toast; the save handler calls it first.
     */
    public boolean isCanSave() {
        // For each row, emptiness is tested before phone format, so a blank row gets the fill-in
        // message rather than the format one.
        List<HeikengProxyRequest.Player> data = blackProxyAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isEmpty()) {
                toast("有未填写的条目，请填写后保存");
                return false;
            } else if (!data.get(i).isLegal()) {
                toast("有手机号格式错误的条目，请更正后保存");
                return false;
            }
        }
        // Also returned for an empty list; the save handler checks the row count before calling
        // this.
        return true;
    }

    /**
     * Builds the request from the adapter's Player objects themselves, leaving out empty rows
     * (isCanSave has refused a save with any).
     */
    public HeikengProxyRequest getRequest(String heikengId) {
        HeikengProxyRequest request = new HeikengProxyRequest();
        request.heikengId = heikengId;
        List<HeikengProxyRequest.Player> players = new ArrayList<>();
        for (HeikengProxyRequest.Player player : blackProxyAdapter.getData()) {
            if (!player.isEmpty()) {
                players.add(player);
            }
        }
        // When every row is empty this yields an empty players list, not null.
        request.players = players;
        return request;
    }
}
