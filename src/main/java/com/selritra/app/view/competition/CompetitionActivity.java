/*
 * Shows a paged list of competitions and drives CompetitionViewModel from what the user does.
 * Pull-to-refresh and load-more call refresh() or loadMore(). The search box, sort menu and filter
 * menu first write searchKey, sortType or filter on the view model and then call refresh(), so
 * every new query starts again at the first page. Each page arrives through pageLiveData: its type
 * decides whether the adapter's list is replaced or extended, and its status decides how the
 * refresh layout is closed. For logged-in users, the scan button goes through a camera permission
 * flow before opening ScanActivity; the scanned JSON is routed by its "a" field to a join or
 * referee screen or to the view model's sign(), and a successful sign opens the competition detail
 * and closes this screen.
 */
package com.selritra.app.view.competition;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BarcodeType;

import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.PluosiPermission;
import com.selritra.app.view.ScanActivity;
import com.selritra.app.view.competition.auth.AuthActivity;
import com.selritra.app.view.competition.detail.CompetitionDetailActivity;
import com.selritra.app.view.competition.launch.LaunchCompetitionActivity;
import com.selritra.app.view.competition.mine.MyCompetitionActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompetitionActivity extends BaseActivity {
    /**
     * Request code given to ScanActivity and matched in onActivityResult to recognise a returning
     * scan.
     */
    private static final int REQUEST_CODE_QR = 12;
    private static final int REQUEST_CODE_PERMISSION_CODE_QR = 12;

    /**
     * A null activity is ignored, so callers can pass a host that may be null without checking it
     * first.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, CompetitionActivity.class));
    }

    private CompetitionViewModel competitionViewModel;
    private PluosiPermission pluosiPermission;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_sort)
    TextView sortTV;
    @BindView(R.id.tv_filter)
    TextView filterTV;
    @BindView(R.id.layout_filter)
    View filterLayout;
    @BindView(R.id.layout_sort)
    View sortLayout;
    @BindView(R.id.edit_search)
    EditText searchKey;
    /**
     * Both menus are built on the first tap and then reused, so the selected entry and the
     * listeners survive between openings.
     */
    private DropDownMenu filterMenu;
    private DropDownMenu sortMenu;
    /**
     * Explanation dialog shown before the camera permission is asked for; it is created once and
     * reused.
     */
    private AlertDialog cameraHitDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_competition);
        ButterKnife.bind(this);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        CompetitionAdapter adapter = new CompetitionAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // ViewModelProviders scopes the view model to this activity, so the query fields and
        // loaded state outlive a configuration change.
        competitionViewModel = ViewModelProviders.of(this).get(CompetitionViewModel.class);
        // On SUCCESS, a REFRESH page replaces the adapter's list and a load-more page is appended.
        // isLastPage switches to the "no more data" finish, so the footer stops offering further
        // loads. Any other status closes the matching spinner with false, which marks it as failed
        // and leaves the list as it was.
        competitionViewModel.pageLiveData.observe(this, pageData -> {
            if (pageData.getStatus() == PageViewModel.Status.SUCCESS) {
                if (pageData.getType() == PageViewModel.Type.REFRESH) {
                    adapter.setData(pageData.getPageData());
                    if (pageData.isLastPage()) {
                        refreshLayout.finishRefreshWithNoMoreData();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                } else {
                    adapter.addData(pageData.getPageData());
                    if (pageData.isLastPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            } else {
                if (pageData.getType() == PageViewModel.Type.REFRESH) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
        // Loads the first page as soon as the screen is built; the page observer is already
        // registered above to receive it.
        competitionViewModel.refresh();
        competitionViewModel.messageLiveData.observe(this, (message) -> {
            toast(message);
        });
        // A null value is skipped. contestId is turned into a string for the detail screen, and
        // finish() takes this list off the back stack.
        competitionViewModel.qrSignSuccess.observe(this, sign -> {
            if (sign != null) {
                toast(sign.getMessage());
                CompetitionDetailActivity.start(this, sign.getContestId() + "");
                finish();
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                competitionViewModel.refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                competitionViewModel.loadMore();
            }
        });
        // Only the keyboard's search action runs a query: the current text, which may be empty,
        // becomes searchKey and the list restarts from page one. Returning false leaves the event
        // unconsumed, so default handling still runs.
        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    competitionViewModel.searchKey = searchKey.getText().toString();
                    competitionViewModel.refresh();
                }
                return false;
            }
        });
    }

    /**
     * One handler for all bound clicks, chosen by view id.
     */
    @OnClick({R.id.tv_launchCompetition, R.id.tv_myCompetition, R.id.img_back, R.id.tv_scan, R.id.layout_sort, R.id.layout_filter})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_filter:
                // The first tap builds the filter menu with keys "all" and "true", padded with two
                // EmptyItem entries; position 0 matches the view model's default filter "all".
                if (filterMenu == null) {
                    filterMenu = new DropDownMenu(this, view);
                    List<DropDownMenu.Item> items = new ArrayList<DropDownMenu.Item>(2);
                    items.add(DropDownMenu.Item.builder().key("all").name("全部").build());
                    items.add(DropDownMenu.Item.builder().key("true").name("可报名").build());
                    items.add(new DropDownMenu.EmptyItem());
                    items.add(new DropDownMenu.EmptyItem());
                    filterMenu.setData(items);
                    filterMenu.setSelectedItemPosition(0);
                    // The chosen item's key becomes the view model's filter, the list is
                    // refreshed, and the label shows the item's name.
                    filterMenu.setOnItemClickListener((pos, item) -> {
                        competitionViewModel.filter = item.key;
                        competitionViewModel.refresh();
                        filterTV.setText(item.name);
                    });
                    // Dismissal restores the dark label colour and the plain arrow that were
                    // swapped while the menu was open.
                    filterMenu.setOnDismissListener(() -> {
                        filterTV.setTextColor(Color.parseColor("#1B1C2B"));
                        filterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_competition_sort, 0);
                    });
                }
                // Runs on every tap, not just the first, so the label is highlighted and its arrow
                // swapped each time the menu opens.
                filterTV.setTextColor(Color.parseColor("#FF8A15"));
                filterTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_competition_sort2, 0);
                filterMenu.show();
                break;
            case R.id.layout_sort:
                // Same pattern as the filter menu; position 0, "createTime", matches the view
                // model's default sortType.
                if (sortMenu == null) {
                    sortMenu = new DropDownMenu(this, view);
                    List<DropDownMenu.Item> items = new ArrayList<DropDownMenu.Item>(4);
                    items.add(DropDownMenu.Item.builder().key("createTime").name("最新发布").build());
                    items.add(DropDownMenu.Item.builder().key("nearby").name("离我最近").build());
                    items.add(DropDownMenu.Item.builder().key("money").name("奖金最高").build());
                    items.add(DropDownMenu.Item.builder().key("contestTime").name("即将开赛").build());
                    sortMenu.setData(items);
                    sortMenu.setSelectedItemPosition(0);
                    sortMenu.setOnItemClickListener((pos, item) -> {
                        competitionViewModel.sortType = item.key;
                        competitionViewModel.refresh();
                        sortTV.setText(item.name);
                    });
                    sortMenu.setOnDismissListener(() -> {
                        sortTV.setTextColor(Color.parseColor("#1B1C2B"));
                        sortTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_competition_sort, 0);
                    });
                }
                sortTV.setTextColor(Color.parseColor("#FF8A15"));
                sortTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_competition_sort2, 0);
                sortMenu.show();
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_launchCompetition:
                // ifLogin gates the action; when it returns false, nothing else happens here.
                if (AccountManager.getInstance().ifLogin(this)) {
                    LaunchCompetitionActivity.start(this);
                }
                break;
            case R.id.tv_myCompetition:
                if (AccountManager.getInstance().ifLogin(this)) {
                    MyCompetitionActivity.start(this);
                }
                break;
            case R.id.tv_scan:
                if (AccountManager.getInstance().ifLogin(this)) {
                    // If camera permission is already held, requestCamera runs at once; otherwise
                    // the explanation dialog is shown first, and its button then calls
                    // requestCamera.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        requestCamera();
                    } else {
                        requestCameraPermission();
                    }
                }
                break;
        }
    }

    /**
     * The PluosiPermission helper is created on first use. On refusal, a dialog offering this
     * app's system settings page (built from the package name) appears only when the boolean
     * passed to refuse is true. On grant, ScanActivity opens limited to QR codes, with
     * REQUEST_CODE_QR.
     */
    private void requestCamera() {
        if (pluosiPermission == null) {
            pluosiPermission = new PluosiPermission(this);
        }
        pluosiPermission.check(Manifest.permission.CAMERA).refuse((permission, neverAgain) -> {
            if (neverAgain) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("授予相机权限后才能继续此操作")
                        .setCancelable(true)
                        .setPositiveButton("去设置", (dialog, which) -> {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
                        })
                        .create();
                alertDialog.show();
                // The positive button is fetched after show(), because AlertDialog only creates
                // its buttons then.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }).grant(() -> {
            ScanActivity.start(this, REQUEST_CODE_QR, BarcodeType.ONLY_QR_CODE);
        });
    }

    private void requestCameraPermission() {
        if (null == cameraHitDialog) {
            cameraHitDialog = new AlertDialog.Builder(this).setTitle("相机权限使用说明").setMessage("用于扫码进行比赛签到。")
                    .setPositiveButton("去授权", (dialog, which) -> {
                        requestCamera();
                    }).create();
        }
        cameraHitDialog.show();
        // getButton may return null, hence the check before tinting.
        Button button = cameraHitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (null != button) {
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Permission results go only to the helper; until requestCamera has run there is nothing to
     * forward them to.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pluosiPermission != null) {
            pluosiPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled scans are ignored. The scan text is parsed as JSON;
        // optString yields "" for a missing "a" or "p", so an object without "a" reaches default
        // and nothing happens. Example: {"a":"ps","p":"X"} calls sign("X").
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QR) {
            String result = ScanActivity.parseResult(data);
            try {
                JSONObject content = new JSONObject(result);
                String action = content.optString("a");
                String qr = content.optString("p");
                switch (action) {
                    case "pj"://确认参赛
                        AuthActivity.start(this, AuthActivity.Type.SCAN_JOIN, qr);
                        break;
                    case "ps"://比赛签到
                        competitionViewModel.sign(qr);
                        break;
                    case "js"://裁判签到
                        AuthActivity.start(this, AuthActivity.Type.REFEREE_SIGN, qr);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
