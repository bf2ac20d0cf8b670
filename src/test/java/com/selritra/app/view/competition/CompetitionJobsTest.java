/*
 * Drives the competition screens end to end under Robolectric. Each test logs in as one of the
 * seeded users where needed, starts a screen, fills or taps its views, and passes results between
 * activities with receiveResult. It then waits until the screen shows the expected text. Screens
 * reached by a tap are picked up from the intent that tap started rather than launched fresh, so
 * each step checks both the routing and the screen. The seed gives three contests, C1, C2 and C3;
 * the publish test adds a fourth, which its manage link expects at id 4.
 */
package com.selritra.app.view.competition;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.AccountManager;
import com.selritra.app.MApplication;
import com.selritra.app.R;
import com.selritra.app.bean.reponse.CompetitionDetail;
import com.selritra.app.bean.request.ContestJoin;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.WebActivity;
import com.selritra.app.view.competition.auth.AuthActivity;
import com.selritra.app.view.competition.detail.CompetitionDetailActivity;
import com.selritra.app.view.competition.launch.LaunchCompetitionActivity;
import com.selritra.app.view.competition.list.CompetitionListViewModel;
import com.selritra.app.view.competition.mine.MyCompetitionActivity;
import com.selritra.app.view.crop.SystemCropProxyActivity;
import com.selritra.app.view.fishing.detail.MapSelectDialog;
import com.selritra.app.view.imageselect.SystemImageHandleActivity;
import com.selritra.app.view.location.LocationHuaWeiActivity;
import com.selritra.app.view.login.LoginActivity;
import com.youth.banner.Banner;
import com.yuyh.library.imgsel.ImagePickActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The competition jobs, each driven from its start against the backend stand-in. */
public class CompetitionJobsTest extends CompetitionTestBase {
    /**
     * U2 publishes a contest, finds it by search, and as its publisher is offered the manage page
     * on its detail.
     */
    @Test
    public void publishWithPhotosAndPointThenFindAndManageIt() throws Exception {
        login(U2);
        // Location for the map screen and storage read for the photo picker are granted up front,
        // so neither step stops on a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        CompetitionActivity list = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Waiting for the first load to finish keeps a late first page from replacing the search
        // results checked further down.
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        tap(list, R.id.tv_launchCompetition);
        LaunchCompetitionActivity launch = open(LaunchCompetitionActivity.class).get();
        // The values pair by index with the ids below: name, address, seats, sponsor, prize, fee,
        // phone and rules text. The prize 9000 is read again later on the list row.
        String[] fields = {"钱江新城路亚赛", "杭州市上城区钱江新城", "40", "上城钓协", "9000", "80元", "13900000000", "路亚单场四小时"};
        int[] ids = {R.id.edit_name, R.id.edit_address, R.id.edit_personCount, R.id.edit_sponsorName,
                R.id.edit_money, R.id.edit_charge, R.id.edit_phone, R.id.edit_detail};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) launch.findViewById(ids[i])).setText(fields[i]);
        }
        // The point: drag the map to it and tap 完成.
        tap(launch, R.id.layout_location);
        // The tap only starts the map screen. It is built here from that very intent, so its
        // result can be routed back to launch under the same intent.
        Intent toMap = nextIntent(LocationHuaWeiActivity.class);
        LocationHuaWeiActivity map = Robolectric.buildActivity(LocationHuaWeiActivity.class, toMap).setup().get();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapInCamera)).getMapAsync(m -> m.moveCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(30.24, 120.21)).zoom(17).build())));
        // Tapping the title's right button finishes the map screen with the chosen point. The next
        // line delivers that result to launch as the system would.
        tap(map, R.id.tv_right);
        shadowOf(launch).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("已选择定位", text(launch, R.id.tv_location));
        Calendar t = Calendar.getInstance();
        // Each pick is one hour after the one before: sign-up start is now plus 1h, sign-up end
        // plus 2h, game start plus 3h and game end plus 4h. Every end is therefore strictly after
        // its start, as the form requires.
        for (int id : new int[]{R.id.tv_signStartTime, R.id.tv_signEndTime, R.id.tv_gameStartTime, R.id.tv_gameEndTime}) {
            t.add(Calendar.HOUR_OF_DAY, 1);
            pickTime(launch, id, t);
        }
        // Two photos through the image selector's stand-in.
        idle();
        // The idle before this lets the grid lay out its cells; the cover view of cell 0 then
        // starts the picker.
        tap(((GridView) launch.findViewById(R.id.sgv_image)).getChildAt(0).findViewById(R.id.img_cover));
        Intent toPicker = nextIntent(ImagePickActivity.class);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, toPicker).setup().get();
        // The picker in turn starts a content request. Answering it with a ClipData of two image
        // uris models a multi-select, and the picker's own result is passed on to launch. The
        // banner count of 2 on the detail later checks this.
        Intent getContent = shadowOf(app()).getNextStartedActivity();
        ClipData clip = ClipData.newRawUri("", image("1"));
        clip.addItem(new ClipData.Item(image("2")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(getContent, RESULT_OK, picked);
        shadowOf(launch).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        tap(launch, R.id.tv_action);
        // Publishing waits on a network reply, so the test waits for the form to finish before
        // reading the toast.
        idleUntil(launch::isFinishing);
        assertEquals("发布成功，等待审核结果", ShadowToast.getTextOfLatestToast());

        // The list built at the start is still alive and is searched directly; the new contest is
        // expected to be the only match.
        search(list, "钱江新城");
        idleUntil(() -> names(rv).equals(Arrays.asList("钱江新城路亚赛")));
        assertEquals("9000", text(row(rv, 0), R.id.tv_money));
        row(rv, 0).performClick();
        // The row tap started the detail screen, which open picks up here.
        CompetitionDetailActivity detail = open(CompetitionDetailActivity.class).get();
        TextView action = detail.findViewById(R.id.tv_action);
        // The button text depends on a detail request and on the viewer being the publisher, so it
        // is awaited rather than read at once.
        idleUntil(() -> "管理比赛".equals(action.getText().toString()));
        assertEquals(2, ((Banner<?, ?>) detail.findViewById(R.id.banner_pic)).getRealCount());
        action.performClick();
        // The manage url carries the new id and the login token. The token is URI-encoded so that
        // it survives as a query value.
        assertEquals(base() + "/contest/manage?id=4&token=" + Uri.encode(AccountManager.getInstance().getToken()),
                loaded(open(WebActivity.class).get()));
    }

    /**
     * Browsing from a fixed device position: the list's sort menu, its label, a search, and the id
     * handed to the detail.
     */
    @Test
    public void browseSearchesAndSortsTheList() throws Exception {
        // The device's fix beside the Qiantang river, taken by the app's own one-shot location.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fresh GPS fix is planted as the last known location for doLocation to pick up. The
        // test waits until the app has stored it before it opens the list.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.20);
        fix.setLongitude(120.22);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MApplication.CONTEXT.doLocation();
        idleUntil(() -> MApplication.CONTEXT.locationInfo != null);

        CompetitionActivity list = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        idleUntil(() -> names(rv).equals(Arrays.asList(C1, C2, C3)));
        // Row i holds the order expected after sort entry i + 1. Entry 1 gives C2, C1, C3; entry 2
        // gives C3, C1, C2; entry 3 leaves only C2 and C1. The label then reads the last choice.
        String[][] bySort = {{C2, C1, C3}, {C3, C1, C2}, {C2, C1}};
        for (int i = 0; i < bySort.length; i++) {
            choose(list, R.id.layout_sort, i + 1);
            List<String> expected = Arrays.asList(bySort[i]);
            idleUntil(() -> names(rv).equals(expected));
        }
        assertEquals("即将开赛", text(list, R.id.tv_sort));
        // The search applies on top of the last sort, and only C2 is expected to match.
        search(list, "钱塘");
        idleUntil(() -> names(rv).equals(Arrays.asList(C2)));
        // The tag shows C2's state in the seeded data: sign-up closed.
        assertEquals("报名截止", text(row(rv, 0), R.id.tv_tag));
        row(rv, 0).performClick();
        // The row tap passes the contest id as a string extra, here "2" for C2.
        assertEquals("2", nextIntent(CompetitionDetailActivity.class).getStringExtra("id"));
    }

    /**
     * Logged out, the detail of C1 shows its data and routes each control: login, map chooser, two
     * web pages and the rules screen.
     */
    @Test
    public void detailShowsInfoMapWebPagesAndRules() {
        CompetitionDetailActivity.start(app(), "1");
        CompetitionDetailActivity detail = open(CompetitionDetailActivity.class).get();
        idleUntil(() -> C1.equals(text(detail, R.id.tv_name)));
        assertEquals("杭州市西湖区龙井路1号", text(detail, R.id.tv_distance));
        // The info list is expected to hold seven rows for C1.
        assertEquals(7, ((ListView) detail.findViewById(R.id.lv_detail)).getAdapter().getCount());
        assertEquals(2, ((Banner<?, ?>) detail.findViewById(R.id.banner_pic)).getRealCount());
        // Logged out, the button asks for a login.
        assertEquals("登录后报名", text(detail, R.id.tv_action));
        tap(detail, R.id.tv_action);
        // It is enough that a LoginActivity start is found, since the point is that the tap was
        // routed there.
        nextIntent(LoginActivity.class);
        tap(detail, R.id.view_action);
        // The location area opens the map chooser dialog, and it must be the latest dialog and
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(detail, R.id.img_score);
        // The score and live icons open WebActivity on the rank and live pages of id 1; the
        // assertion compares the url that screen loaded.
        assertEquals(base() + "/contest/rank?id=1", loaded(open(WebActivity.class).get()));
        tap(detail, R.id.img_condition);
        assertEquals(base() + "/contest/live?id=1", loaded(open(WebActivity.class).get()));
        tap(detail, R.id.layout_rule);
        // The rule row opens its own screen holding the rules title and text.
        CompetitionRuleActivity rules = open(CompetitionRuleActivity.class).get();
        assertEquals("赛事章程", text(rules, R.id.tv_title));
        assertEquals("比赛分两场，每场三小时，按总重量排名。", text(rules, R.id.tv_content));
    }

    @Test
    public void signUpFromTheDetail() throws Exception {
        // Logged in as U2, the button offers direct sign-up instead of the login prompt seen by a
        // logged-out user.
        login(U2);
        CompetitionDetailActivity.start(app(), "1");
        ActivityController<CompetitionDetailActivity> detail = open(CompetitionDetailActivity.class);
        TextView action = detail.get().findViewById(R.id.tv_action);
        idleUntil(() -> "立即报名".equals(action.getText().toString()));
        action.performClick();
        AuthActivity auth = open(AuthActivity.class).get();
        fillAuth(auth);
        tap(auth, R.id.tv_action);
        // The confirmation is told apart by its message view, so another dialog shown earlier is
        // not taken for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("报名信息已提交", text(done.findViewById(android.R.id.content), R.id.tv_title));
        tap(done, R.id.tv_sure);
        // Confirming the dialog closes the form.
        assertTrue(auth.isFinishing());
        // Pausing and resuming the detail is what is expected to refresh its state. The button
        // then shows the wait for the organiser, disabled.
        detail.pause().resume();
        idleUntil(() -> "等待主办方确认".equals(action.getText().toString()));
        assertFalse(action.isEnabled());
    }

    /**
     * Each QR kind of contest 3 is scanned from the list, and each ends on contest 3's detail with
     * its own button text.
     */
    @Test
    public void scanOfEachQrKindReachesItsEndpointAndOpensTheDetail() throws Exception {
        login(U1);
        // Only the organiser U1 reads the three codes from contest 3's detail: player join, judge
        // sign-in and player sign-in. U2 then scans them.
        CompetitionDetail organiser = NetHelper.getInstance().competitionService.detail("3").execute().body().getData();
        login(U2);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CompetitionActivity list = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        // pj: confirm entry through the form; js: referee sign-in through the form.
        String[][] viaForm = {{organiser.getPlayerJoin(), "确认参赛成功", "立即签到"}, {organiser.getJudgeSignin(), "裁判签到成功", "立即签到"}};
        for (String[] kind : viaForm) {
            scan(list, kind[0]);
            AuthActivity auth = open(AuthActivity.class).get();
            fillAuth(auth);
            tap(auth, R.id.tv_action);
            // The form finishes on success, and the app then opens contest 3's detail, which
            // assertDetailOf3 picks up.
            idleUntil(auth::isFinishing);
            assertEquals(kind[1], ShadowToast.getTextOfLatestToast());
            assertDetailOf3(kind[2]);
        }
        // ps: player sign-in straight from the list, which then closes.
        scan(list, organiser.getPlayerSignin());
        // Player sign-in has no form; on success the list itself closes.
        idleUntil(list::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertDetailOf3("进入比赛");
    }

    @Test
    public void directSigninFromTheDetail() throws Exception {
        login(U1);
        // The join payload is JSON, and its p field is the code the join endpoint takes.
        String pj = NetHelper.getInstance().competitionService.detail("3").execute().body().getData().getPlayerJoin();
        login(U2);
        // U2 joins contest 3 through the API, skipping the form, so the detail starts at the
        // sign-in step.
        assertEquals(200, NetHelper.getInstance().competitionService.qrJoinContest(ContestJoin.builder()
                .qr(new JSONObject(pj).getString("p")).playerName("王小鱼").sex("女").nation("汉族").build())
                .execute().body().getStatus());
        CompetitionDetailActivity.start(app(), "3");
        TextView action = open(CompetitionDetailActivity.class).get().findViewById(R.id.tv_action);
        idleUntil(() -> "立即签到".equals(action.getText().toString()));
        action.performClick();
        // The same button switches to entering the contest once the sign-in reply arrives.
        idleUntil(() -> "进入比赛".equals(action.getText().toString()));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCompetitionsInThreeTabs() throws Exception {
        login(U1);
        CompetitionActivity list = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        tap(list, R.id.tv_myCompetition);
        MyCompetitionActivity mine = open(MyCompetitionActivity.class).get();
        assertEquals("我的赛事", text(mine, R.id.tv_title));
        // The tab strip's first child holds one view per tab, and each tab view has its title
        // TextView as its first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.tab_competition)).getChildAt(0);
        // The rows expected in each tab, in tab order: U1 has joined none, published all three,
        // and has C3 in progress.
        String[][] rows = {{}, {C1, C2, C3}, {C3}};
        String[] titles = {"我参加的", "我发布的", "进行中"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString());
            tabs.getChildAt(i).performClick();
            idle();
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and
            // each page is looked up by that tag.
            Fragment page = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
            RecyclerView rv = page.getView().findViewById(R.id.rv_list);
            List<String> expected = Arrays.asList(rows[i]);
            idleUntil(() -> names(rv).equals(expected));
        }
        // The empty joined tab is the stand-in's 404 "no data", which shows no error.
        assertEquals(0, ShadowToast.shownToastCount());
        // Two tabs away, the first page's view is gone and its list no longer takes the results.
        Fragment first = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0");
        // Two tabs away, the pager has destroyed the first page's view. Having no observers left
        // shows that the page stopped observing its results along with that view.
        assertFalse(ViewModelProviders.of(first).get(CompetitionListViewModel.class).pageLiveData.hasObservers());
        // The pager's adapter dropped, as at teardown, takes the tabs with it without a crash.
        ((ViewPager) mine.findViewById(R.id.vp_content)).setAdapter(null);
    }

    @Test
    public void systemPickAndCropReturnsTheImage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler is started for a result under request code 7 from a plain host activity.
        SystemImageHandleActivity.startForResult(host, 7, 1, 1, 300, 300);
        Intent toHandler = nextIntent(SystemImageHandleActivity.class);
        SystemImageHandleActivity handler = Robolectric.buildActivity(SystemImageHandleActivity.class, toHandler).setup().get();
        // Both permissions must be granted before the handler starts the system chooser, whose
        // intent is read next.
        grant(handler, Manifest.permission.READ_EXTERNAL_STORAGE);
        grant(handler, Manifest.permission.CAMERA);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri is returned to the handler, which must forward it as the data of the crop
        // proxy's intent.
        shadowOf(handler).receiveResult(chooser, RESULT_OK, new Intent().setData(picked));
        Intent toCrop = nextIntent(SystemCropProxyActivity.class);
        assertEquals(picked, toCrop.getData());
        ActivityController<SystemCropProxyActivity> proxyScreen = Robolectric.buildActivity(SystemCropProxyActivity.class, toCrop).setup();
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Turned while the crop screen is open: the recreated proxy waits for that same crop.
        SystemCropProxyActivity proxy = proxyScreen.recreate().get();
        assertNull(shadowOf(app()).getNextStartedActivity());
        Uri cropped = Uri.parse("content://media/external/images/media/8");
        shadowOf(proxy).receiveResult(crop, RESULT_OK, new Intent().setData(cropped));
        // The proxy's result goes back to the handler, which must return the cropped uri as its
        // own OK result.
        shadowOf(handler).receiveResult(toCrop, shadowOf(proxy).getResultCode(), shadowOf(proxy).getResultIntent());
        assertEquals(RESULT_OK, shadowOf(handler).getResultCode());
        assertEquals(cropped, shadowOf(handler).getResultIntent().getData());
    }

    /**
     * Takes the detail screen the previous step started and waits until its button reads the given
     * text. It then checks that the screen is contest 3.
     */
    private static void assertDetailOf3(String button) {
        ActivityController<CompetitionDetailActivity> detail = open(CompetitionDetailActivity.class);
        idleUntil(() -> button.equals(text(detail.get(), R.id.tv_action)));
        assertEquals(C3, text(detail.get(), R.id.tv_name));
    }
}
