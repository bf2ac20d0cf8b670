/*
 * Shows one fishing spot: the item passed in the intent supplies the id and the title, and each
 * time the screen comes to the front the view model reloads the full detail from the server. Each
 * detail it publishes goes through one observer. That observer fills the cover, name, address,
 * description and distance views via bind, then wires the two bottom action buttons according to
 * whether the current user owns the spot. The owner also gets an edit icon leading to the edit
 * screen, the navigate row opens a map-picker dialog, and the score icons open a list after a
 * login check.
 */
package com.selritra.app.view.fishing.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.bean.FishingPlaceDetail;
import com.selritra.app.bean.FishingPlaceItem;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.ImageDetailActivity;
import com.selritra.app.view.black.BlackActivity;
import com.selritra.app.view.black.launch.BlackLaunchActivity;
import com.selritra.app.view.black.list.HeikengListActivity;
import com.selritra.app.view.black.list.create.HeikengCreateActivity;
import com.selritra.app.view.black.list.join.HeikengJoinActivity;
import com.selritra.app.view.fishing.edit.FishingPlaceEditActivity;

import java.util.ArrayList;

/**
 * Expects the FishingPlaceItem extra that start puts under KEY; initView and onResume use it
 * without a null check, so the screen should be opened through start.
 */
public class FishingPlaceDetailActivity extends BaseActivity {

    private FishingPlaceDetailViewModel viewModel;
    private TextView titleHolder;

    /**
     * Extra key shared by start and initView; the item goes in as Serializable and is cast back on
     * read.
     */
    private static final String KEY = "fishingPlaceItem";

    /**
     * Item from the intent; its id drives every reload in onResume and the score-list link, while
     * the richer server detail is held only in the LiveData.
     */
    private FishingPlaceItem fishingPlaceItem;

    private ImageView coverV;
    private TextView nameV;
    private TextView addressV;
    private TextView detailV;
    private View gpsV;
    private TextView distanceV;

    /**
     * Created on the first navigation tap that has coordinates, then reused for later taps.
     */
    private MapSelectDialog mapSelectDialog;
    private TextView actionLeft;
    private TextView actionRight;

    public static void start(Context context, FishingPlaceItem fishingPlaceItem) {
        // A null context or item makes this a silent no-op.
        if (context == null || fishingPlaceItem == null) return;

        Intent intent = new Intent(context, FishingPlaceDetailActivity.class);

        // Starting an activity from a non-Activity context such as an Application needs the
        // new-task flag, otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY, fishingPlaceItem);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fishing_place_detail);

        fishingPlaceItem = (FishingPlaceItem) getIntent().getSerializableExtra(KEY);

        // ViewModelProviders.of(this) returns the same view model after a configuration change, so
        // a rotated screen keeps the last loaded detail.
        viewModel = ViewModelProviders.of(this).get(FishingPlaceDetailViewModel.class);

        viewModel.isLoadingLiveData.observe(this, isLoading -> updateLoadingState(isLoading));

        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                toast(msg);
            }
        });

        actionLeft = findViewById(R.id.tv_actionLeft);
        actionRight = findViewById(R.id.tv_actionRight);

        // Runs for every posted detail, including each reload from onResume; the click listeners
        // set here replace those set by earlier emissions.
        viewModel.fishingPlaceDetailMutableLiveData.observe(this, new Observer<FishingPlaceDetail>() {
            @Override
            public void onChanged(FishingPlaceDetail fishingPlaceDetail) {

                bind(fishingPlaceDetail);

                // A null detail hides both buttons, so they appear only once a detail has loaded.
                if (fishingPlaceDetail != null) {
                    actionLeft.setVisibility(View.VISIBLE);
                    actionRight.setVisibility(View.VISIBLE);

                    // Owner: left creates, right launches for this spot's id. Others: left joins
                    // by id, right opens the activity list with a fixed title. The right button's
                    // text changes to match.
                    if (fishingPlaceDetail.isBoss()) {
                        actionLeft.setOnClickListener(v -> HeikengCreateActivity.start(FishingPlaceDetailActivity.this));
                        actionRight.setText("发起黑坑");
                        actionRight.setOnClickListener(v -> {
                            Analytics.onEvent("diaochang_faqi",null);
                            BlackLaunchActivity.start(FishingPlaceDetailActivity.this, fishingPlaceDetail.getId());
                        });
                    } else {
                        actionLeft.setOnClickListener(v -> HeikengJoinActivity.start(FishingPlaceDetailActivity.this,fishingPlaceDetail.getId()));
                        actionRight.setText("黑坑报名");
                        actionRight.setOnClickListener(v -> {
                            Analytics.onEvent("diaochang_canjia",null);
                            BlackActivity.start(FishingPlaceDetailActivity.this, "黑坑活动");
                        });
                    }
                } else {
                    actionRight.setVisibility(View.GONE);
                    actionLeft.setVisibility(View.GONE);
                }

            }
        });
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());

        // One listener shared by the score icon and its arrow; it navigates only when ifLogin
        // returns true.
        View.OnClickListener listener = v -> {
            if (AccountManager.getInstance().ifLogin(this)) {
                HeikengListActivity.start(FishingPlaceDetailActivity.this, fishingPlaceItem.getId());
            }
        };

        findViewById(R.id.img_score).setOnClickListener(listener);
        findViewById(R.id.img_scoreArrow).setOnClickListener(listener);

        ((TextView) findViewById(R.id.tv_title)).setText(fishingPlaceItem.getName());

        coverV = findViewById(R.id.img_cover);
        nameV = findViewById(R.id.tv_name);
        addressV = findViewById(R.id.tv_name1);
        detailV = findViewById(R.id.tv_detail);
        distanceV = findViewById(R.id.tv_distance);
        gpsV = findViewById(R.id.img_gps);
        titleHolder = findViewById(R.id.tv_titleHolder);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in initView means that after the edit screen finishes,
        // the saved description is fetched and shown again.
        viewModel.onRefresh(fishingPlaceItem.getId());
    }

    /**
     * Fills the views from one server detail; returns at once on null, leaving earlier content in
     * place.
     */
    private void bind(FishingPlaceDetail fishingPlaceDetail) {
        if (fishingPlaceDetail == null) return;

        // Only the owner sees the edit icon, which hands the whole detail to the edit screen.
        if (fishingPlaceDetail.isBoss()) {
            ImageView rightV = findViewById(R.id.img_right);
            rightV.setVisibility(View.VISIBLE);
            rightV.setImageResource(R.drawable.icon_edit);
            rightV.setOnClickListener(v -> FishingPlaceEditActivity.start(FishingPlaceDetailActivity.this, fishingPlaceDetail));
        }

        Glide.with(this).load(fishingPlaceDetail.getPic()).into(coverV);
        // The image viewer takes a list, so the single cover URL is wrapped in a one-element list
        // opened at index 0.
        ArrayList<String> picList = new ArrayList<>();
        picList.add(fishingPlaceDetail.getPic());

        coverV.setOnClickListener(v -> ImageDetailActivity.start(FishingPlaceDetailActivity.this, picList, 0));

        nameV.setText(fishingPlaceDetail.getName());
        // Area name and street detail are joined with no separator.
        addressV.setText(fishingPlaceDetail.getAddressAreaName() + fishingPlaceDetail.getAddressDetail());
        detailV.setText(fishingPlaceDetail.getInfo());

        // Empty or null info hides both the description heading and the text, so no empty section
        // is shown.
        if (TextUtils.isEmpty(fishingPlaceDetail.getInfo())) {
            titleHolder.setVisibility(View.GONE);
            detailV.setVisibility(View.GONE);
        } else {
            titleHolder.setVisibility(View.VISIBLE);
            detailV.setVisibility(View.VISIBLE);
        }

        // Distance is shown with the "from you" prefix and km unit only when non-empty; otherwise
        // the view keeps whatever text it already had.
        if (!TextUtils.isEmpty(fishingPlaceDetail.getDistance())){
            distanceV.setText("距您" + fishingPlaceDetail.getDistance() + "公里");
        }


        // Tapping does nothing unless both latitude and longitude are non-empty; the strings go to
        // the dialog unchanged.
        findViewById(R.id.view_action).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(fishingPlaceDetail.getLat()) && !TextUtils.isEmpty(fishingPlaceDetail.getLng())) {
                if (mapSelectDialog == null) {
                    mapSelectDialog = new MapSelectDialog(FishingPlaceDetailActivity.this);
                }

                mapSelectDialog.show(fishingPlaceDetail.getLat(), fishingPlaceDetail.getLng(), fishingPlaceDetail.getName());
            }
        });
    }
}
