/*
 * Checks, one rule at a time, the rules the competition flows depend on. These are the order of
 * the publish form's checks, the strict start-before-end rule of the time pickers, and the paging
 * of PageViewModel over the contest list endpoint. They also cover the filter menu and how a scan
 * result is routed by its "a" field. Most tests build a single view model or screen and feed it
 * inputs directly, without the flow that leads there.
 */
package com.selritra.app.view.competition;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.R;
import com.selritra.app.bean.Page;
import com.selritra.app.bean.reponse.Competition;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.competition.auth.AuthActivity;
import com.selritra.app.view.competition.launch.LaunchCompetitionActivity;
import com.selritra.app.view.competition.launch.LaunchCompetitionVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the competition jobs rest on. */
public class CompetitionRulesTest extends CompetitionTestBase {

    @Test
    public void publishChecksRunInFormOrderBeforeAnyUpload() {
        LaunchCompetitionVM vm = new LaunchCompetitionVM();
        // The eight text fields addContest takes start empty and are filled one by one as their
        // checks fail.
        String[] form = new String[8];
        Arrays.fill(form, "");
        String[] expected = {"请输入赛事名称", "请输入比赛地点", "请定位比赛位置", "请选择报名开始时间", "请选择报名结束时间",
                "请选择比赛开始时间", "请选择比赛结束时间", "请输入参赛人数", "请输入主办方名称", "请输入赛事奖金金额",
                "请输入赛事服务费金额", "请输入主办方联系方式", "请输入赛事章程", "请上传图片"};
        // Each pass submits once and expects the next check's message. Loading must stay off,
        // which means no request was sent.
        for (int step = 0; step < expected.length; step++) {
            vm.addContest(form[0], form[1], form[2], form[3], form[4], form[5], form[6], form[7], new ArrayList<Uri>());
            assertEquals(expected[step], vm.messageLiveData.getValue());
            assertFalse(vm.isLoadingLiveData.getValue());
            // Fill what was missing, in the order the form asks for it.
            if (step < 2) {
                form[step] = "x";
            } else if (step == 2) {
                vm.updateLatLng(new LatLng(30.24, 120.21));
            } else if (step < 7) {
                vm.updateTime(step - 3, "2030-01-01 08:00:00");
            } else if (step < 13) {
                form[step - 5] = "1";
            }
        }
    }

    @Test
    public void eachTimeMustFallStrictlyInsideItsPair() {
        LaunchCompetitionActivity launch = Robolectric.buildActivity(LaunchCompetitionActivity.class).setup().get();
        // The start is two hours ahead with seconds and millis cleared, so it equals the
        // minute-precision label and the date picker's minimum exactly.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 2);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        pickTime(launch, R.id.tv_signStartTime, start);
        String startLabel = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(start.getTime());
        assertEquals(startLabel, text(launch, R.id.tv_signStartTime));
        // The end's date dialog starts at the chosen start; an end equal to the start is refused.
        tap(launch, R.id.tv_signEndTime);
        // The end's date dialog is a DialogFragment found by its tag, and its picker's minimum
        // must be the chosen start.
        Dialog dates = ((DialogFragment) launch.getSupportFragmentManager().findFragmentByTag("CustomDatePickerDialogFragment")).getDialog();
        assertEquals(start.getTimeInMillis(), ((DatePicker) dates.findViewById(R.id.date_picker)).getMinDate());
        tap(dates, R.id.tv_cancel);
        // An end in the same minute as the start is refused with a toast, and the end label stays
        // blank.
        pickTime(launch, R.id.tv_signEndTime, start);
        assertEquals("结束时间需要大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(launch, R.id.tv_signEndTime));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 1);
        // An unchanged toast count after picking one minute later shows that the end was accepted
        // without a message.
        int toasts = ShadowToast.shownToastCount();
        pickTime(launch, R.id.tv_signEndTime, end);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(text(launch, R.id.tv_signEndTime).endsWith(String.format("%02d", end.get(Calendar.MINUTE))));
        // A start moved onto the end is refused, and the start stays.
        pickTime(launch, R.id.tv_signStartTime, end);
        assertEquals("开始时间需要小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(startLabel, text(launch, R.id.tv_signStartTime));
    }

    /**
     * PageViewModel's paging: refresh, load-more, stopping after the last page, and a no-data
     * reply that is empty on page 1 but an error on later pages.
     */
    @Test
    public void pagingRefreshesLoadsMoreStopsAtTheLastPageAndTakesNoDataAsEmpty() {
        List<Integer> asked = new ArrayList<>();
        // A one-element array lets the anonymous view model read the search text that the test
        // changes between calls.
        String[] search = {""};
        // The list's paging over the stand-in's list, two rows a page (three contests are seeded).
        PageViewModel<Competition> vm = new PageViewModel<Competition>() {
            @Override
            public void getPage(int page, ApiCallBack<Page<Competition>> callback) {
                // Recording every page number sent shows which calls were skipped.
                asked.add(page);
                // With two rows a page over three contests, page 1 holds C1 and C2, and page 2
                // holds C3 and is the last.
                NetHelper.getInstance().competitionService.getList(2, page, true, "createTime", "all", "", "", search[0]).enqueue(callback);
            }
        };
        List<String> seen = new ArrayList<>();
        vm.pageLiveData.observeForever(p -> seen.add(p.getType() + " " + p.getStatus() + " " + names(p.getPageData()) + " " + p.isLastPage()));
        vm.refresh();
        await(vm);
        vm.loadMore();
        await(vm);
        // This loadMore comes after the last page, so it sends nothing and asked stays [1, 2].
        vm.loadMore();
        await(vm);
        assertEquals(Arrays.asList(1, 2), asked);
        vm.refresh();
        await(vm);
        vm.loadMore();
        await(vm);
        search[0] = "没有这场比赛";
        // A search matching nothing gives page 1 with no data, which shows as an empty successful
        // refresh with no message.
        vm.refresh();
        await(vm);
        assertNull(vm.messageLiveData.getValue());
        assertEquals(Arrays.asList(
                "REFRESH SUCCESS [" + C1 + ", " + C2 + "] false", "LOAD_MORE SUCCESS [" + C3 + "] true",
                "REFRESH SUCCESS [" + C1 + ", " + C2 + "] false", "LOAD_MORE SUCCESS [" + C3 + "] true",
                "REFRESH SUCCESS [] true"), seen);
        // The same "no data" on a later page is an error, and that page is asked again next time.
        search[0] = "";
        vm.refresh();
        await(vm);
        search[0] = "没有这场比赛";
        vm.loadMore();
        await(vm);
        vm.loadMore();
        await(vm);
        // The earlier [1, 2, 1, 2, 1] grows by 1 from the refresh and then by 2 twice. The failed
        // page 2 is not counted as loaded, so the next loadMore asks for it again.
        assertEquals(Arrays.asList(1, 2, 1, 2, 1, 1, 2, 2), asked);
        assertEquals("LOAD_MORE ERROR null false", seen.get(seen.size() - 1));
        assertEquals("没有找到相关数据", vm.messageLiveData.getValue());
    }

    @Test
    public void filterMenuChoiceReachesTheQuery() {
        CompetitionActivity list = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        idleUntil(() -> names(rv).size() == 3);
        // Filter entry 1 is expected to keep only C1 and to relabel the filter in the dark colour.
        choose(list, R.id.layout_filter, 1);
        idleUntil(() -> names(rv).equals(Arrays.asList(C1)));
        TextView label = list.findViewById(R.id.tv_filter);
        assertEquals("可报名", label.getText().toString());
        assertEquals(Color.parseColor("#1B1C2B"), label.getCurrentTextColor());
        // The blank rows are no choice: the menu stays open and the query as it was.
        choose(list, R.id.layout_filter, 2);
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView rows = menu.getContentView().findViewById(R.id.drop_down_menu_lv);
        // Row 1, the current choice, is drawn in the highlight colour.
        assertEquals(Color.parseColor("#FFFF8A15"), ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.drop_down_menu_item_tv)).getCurrentTextColor());
        settle();
        assertEquals(Arrays.asList(C1), names(rv));
        assertEquals("可报名", label.getText().toString());
        menu.dismiss();
        // Entry 0 is expected to bring back all three contests and the label for all.
        choose(list, R.id.layout_filter, 0);
        idleUntil(() -> names(rv).equals(Arrays.asList(C1, C2, C3)));
        assertEquals("全部", label.getText().toString());
    }

    @Test
    public void scannedTextIsRoutedByItsKind() throws Exception {
        login(U2);
        CompetitionActivity list = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        settle();
        // pj and js each open the form, which carries the kind's type name and the p field as
        // contest_qr.
        String[][] toForm = {{"pj", "SCAN_JOIN"}, {"js", "REFEREE_SIGN"}};
        for (String[] kind : toForm) {
            scanned(list, 12, RESULT_OK, "{\"a\":\"" + kind[0] + "\",\"p\":\"P-" + kind[0] + "\"}");
            Intent form = nextIntent(AuthActivity.class);
            assertEquals(kind[1], form.getStringExtra("type"));
            assertEquals("P-" + kind[0], form.getStringExtra("contest_qr"));
        }
        // ps goes straight to the sign-in endpoint, which refuses an unknown code.
        scanned(list, 12, RESULT_OK, "{\"a\":\"ps\",\"p\":\"P-ps\"}");
        // ps calls the sign-in endpoint directly. An unknown code gives an error toast, and the
        // list stays open.
        idleUntil(() -> "二维码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());
        // Other kinds, text that is not JSON, a cancelled scan and other results do nothing.
        int toasts = ShadowToast.shownToastCount();
        scanned(list, 12, RESULT_OK, "{\"a\":\"xx\",\"p\":\"P\"}");
        scanned(list, 12, RESULT_OK, "pj:P");
        scanned(list, 12, RESULT_CANCELED, "{\"a\":\"pj\",\"p\":\"P\"}");
        scanned(list, 13, RESULT_OK, "{\"a\":\"js\",\"p\":\"P\"}");
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(list.isFinishing());
    }

    /**
     * Feeds a scanner reply under the given codes, with the scanned text as the "result" extra,
     * then idles.
     */
    private static void scanned(CompetitionActivity list, int requestCode, int resultCode, String text) {
        shadowOf(list).callOnActivityResult(requestCode, resultCode, new Intent().putExtra("result", text));
        idle();
    }

    /**
     * Waits until loading is no longer TRUE, so a null value also counts as done.
     */
    private static void await(PageViewModel<?> vm) {
        idleUntil(() -> !Boolean.TRUE.equals(vm.isLoadingLiveData.getValue()));
    }

    /**
     * Joins a page's contest names for the recorded lines. A null list prints as "null", as in the
     * LOAD_MORE ERROR line.
     */
    private static String names(List<Competition> rows) {
        if (rows == null) {
            return "null";
        }
        List<String> names = new ArrayList<>();
        for (Competition c : rows) {
            names.add(c.getName());
        }
        return names.toString();
    }
}
