/*
 * Shows one competition's details, loaded by id through CompetitionDetailVM: a picture banner with
 * a page counter, the name, the address, an info list, and one action button whose look and click
 * target depend on the action string the server returns. Loading starts in onResume and on
 * pull-to-refresh. The detail observer then rebuilds the banner, the list and the button handlers
 * on every delivery. A successful sign-in shows a toast and reloads the detail. The header icons
 * read the latest loaded detail straight from the LiveData, so most of them do nothing until a
 * detail has arrived.
 */
package com.selritra.app.view.competition.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selritra.app.R;
import com.selritra.app.bean.reponse.CompetitionDetail;
import com.selritra.app.utils.WebPathUtils;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.HintDialog;
import com.selritra.app.view.ImageDetailActivity;
import com.selritra.app.view.competition.CompetitionRuleActivity;
import com.selritra.app.view.competition.auth.AuthActivity;
import com.selritra.app.view.fishing.detail.MapSelectDialog;
import com.selritra.app.view.login.LoginActivity;
import com.selritra.app.widget.CustomSwipeToRefresh;
import com.selritra.app.widget.SpreadListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompetitionDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key under which start passes the competition id and initView reads it back.
     */
    private static final String ID = "id";

    @BindView(R.id.tv_title)
    TextView titleTV;
    @BindView(R.id.tv_name)
    TextView nameTV;
    @BindView(R.id.tv_distance)
    TextView addressTV;
    @BindView(R.id.lv_detail)
    SpreadListView detailLV;
    @BindView(R.id.tv_action)
    TextView actionTV;
    @BindView(R.id.layout_action)
    View actionLayout;
    @BindView(R.id.banner_pic)
    Banner<String, PicAdapter> banner;
    @BindView(R.id.tv_indicator)
    TextView indicatorTV;


    private CompetitionDetailVM competitionDetailVM;
    private String id;
    private MapSelectDialog mapSelectDialog;
    private HintDialog hintDialog;

    /**
     * Does nothing when the context is null or the id is null or empty. A context that is not an
     * Activity, such as an application context, needs FLAG_ACTIVITY_NEW_TASK, because Android will
     * not start an activity outside a task otherwise.
     */
    public static void start(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) return;
        Intent intent = new Intent(context, CompetitionDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_competition_detail);
        // Binding must happen before any @BindView field below is used.
        ButterKnife.bind(this);
        titleTV.setText("比赛详情");
        // Kept for every later queryDetail call from onResume and onRefresh.
        id = getIntent().getStringExtra(ID);

        // The view model is scoped to this activity, so its LiveData and any request in flight
        // survive configuration changes.
        competitionDetailVM = ViewModelProviders.of(this).get(CompetitionDetailVM.class);
        DetailAdapter adapter = new DetailAdapter(this);
        detailLV.setAdapter(adapter);
        CustomSwipeToRefresh refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Only the end of loading is acted on: the spinner is stopped when a request finishes, and
        // starting it is left to the pull gesture.
        competitionDetailVM.isLoadingLiveData.observe(this, loading -> {
            if (!loading) {
                refreshLayout.setRefreshing(false);
            }
        });
        // The flag is set to true only after a successful sign-in, and the reload makes the button
        // show the new state.
        competitionDetailVM.signinMutableLiveData.observe(this, bool -> {
            if (bool) {
                toast("签到成功");
                competitionDetailVM.queryDetail(id);
            }
        });
        // Every reload sets the banner's page listener again; the banner keeps only the latest one.
        competitionDetailVM.competitionDetailMutableLiveData.observe(this, competitionDetail -> {
            // The action bar is shown on any delivery, even a null detail.
            actionLayout.setVisibility(View.VISIBLE);
            if (competitionDetail != null) {
                // Pic holds URLs separated by single spaces, so "a.jpg b.jpg c.jpg" gives three
                // pages; a null pic gives an empty banner.
                List<String> picData = competitionDetail.getPic() == null ? new ArrayList<>()
                        : Arrays.asList(competitionDetail.getPic().split(" "));
                // A separate copy of the URLs is handed to the full-screen viewer when a page is
                // tapped.
                ArrayList<String> urls = new ArrayList<>(picData.size());
                urls.addAll(picData);
                banner.setAdapter(new PicAdapter(picData) {
                    @Override
                    public void onBindView(ViewHolder holder, String data, int position, int size) {
                        Glide.with(holder.imageView)
                                .load(data)
                                .into(holder.imageView);
                    }
                });
                // The counter restarts at page one on each reload, for example "1/3" for three
                // pictures.
                indicatorTV.setText("1/" + picData.size());
                banner.addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Positions are zero-based, so selecting the second of three pictures
                        // shows "2/3"; getRealCount is the number of pictures supplied to the
                        // adapter.
                        indicatorTV.setText(position + 1 + "/" + banner.getRealCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Opens the tapped picture full screen, starting at its position in the URL list.
                banner.setOnBannerListener((data, position) -> ImageDetailActivity.start(CompetitionDetailActivity.this, urls, position));
                nameTV.setText(competitionDetail.getName());
                addressTV.setText(competitionDetail.getAddress());
                adapter.setData(competitionDetail.getInfo());
                actionTV.setText(competitionDetail.getButtonTxt());
                // Actions that lead somewhere enable the button and leave it unselected.
                // joinExpired keeps it clickable but selected, so it can look different. The two
                // waiting states disable it. Any other value leaves the enabled and selected state
                // as the previous delivery set them.
                switch (competitionDetail.getAction()) {
                    case "toLogin":
                    case "manage":
                    case "signin":
                    case "toGame":
                    case "join":
                    case "score":
                        actionTV.setEnabled(true);
                        actionTV.setSelected(false);
                        break;
                    case "joinExpired":
                        actionTV.setSelected(true);
                        actionTV.setEnabled(true);
                        break;
                    case "waitConfirm":
                    case "waitSignin":
                        actionTV.setEnabled(false);
                        break;
                }
                // The listener is replaced on each delivery and reads the action and id from that
                // delivery's detail; waitConfirm, waitSignin and unknown actions do nothing on
                // click.
                actionTV.setOnClickListener(v -> {
                    switch (competitionDetail.getAction()) {
                        case "manage":
                            WebPathUtils.toContestManager(this, competitionDetail.getId());
                            break;
                        case "toGame":
                            WebPathUtils.toContestDraw(this, competitionDetail.getId());
                            break;
                        case "score":
                            WebPathUtils.toContestLive(this, competitionDetail.getId());
                            break;
                        case "signin":
                            // Success reaches signinMutableLiveData, whose observer above shows a
                            // toast and reloads.
                            competitionDetailVM.signin(competitionDetail.getId());
                            break;
                        case "join":
                            AuthActivity.start(this, competitionDetail.getId());
                            break;
                        case "joinExpired":
                            // Built on first use and reused afterwards; agreeing continues to the
                            // same registration screen as join.
                            if (hintDialog == null) {
                                hintDialog = new HintDialog(this, new HintDialog.AgreeListener() {
                                    @Override
                                    public void agree() {
                                        AuthActivity.start(CompetitionDetailActivity.this, competitionDetail.getId());
                                    }
                                });
                            }
                            hintDialog.show("报名时间已截至，确定要继续提交吗？");
                            break;
                        case "toLogin":
                            LoginActivity.start(this);
                            break;
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the button after returning from the screens it
        // opens, such as login or registration.
        competitionDetailVM.queryDetail(id);
    }

    @OnClick({R.id.img_back, R.id.img_score, R.id.img_condition, R.id.view_action, R.id.layout_rule})
    public void onViewClick(View v) {
        // Null before the first successful load or when the last delivery was null.
        CompetitionDetail competitionDetail = competitionDetailVM.competitionDetailMutableLiveData.getValue();
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.layout_rule:
                // Before any detail has loaded, an empty string is passed as the rules.
                CompetitionRuleActivity.start(this, competitionDetail == null ? "" : competitionDetail.getRules());
                break;
            // The score and live icons ignore taps until a detail is loaded.
            case R.id.img_score:
                if (competitionDetail != null) WebPathUtils.toContestRank(this, competitionDetail.getId());
                break;
            case R.id.img_condition:
                if (competitionDetail != null) WebPathUtils.toContestLive(this, competitionDetail.getId());
                break;
            case R.id.view_action:
                // Navigation needs both coordinates, so a tap with either one missing is ignored.
                if (competitionDetail == null || TextUtils.isEmpty(competitionDetail.getLat()) || TextUtils.isEmpty(competitionDetail.getLng()))
                    return;
                // The map chooser is created once and reused for later taps.
                if (mapSelectDialog == null) {
                    mapSelectDialog = new MapSelectDialog(this);
                }
                mapSelectDialog.show(competitionDetail.getLat(), competitionDetail.getLng(), competitionDetail.getAddress());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Same reload as onResume; the loading observer ends the refresh spinner when the request
        // finishes.
        competitionDetailVM.queryDetail(id);
    }
}
