/*
 * Drives the fishing home screen and its spot screens through a faked location and the test
 * server's data: the hot and nearby tabs, the location-permission flow, name search, a spot's
 * detail with its owner-only actions and edit, and the list view model's empty and no-data cases.
 * Tests place the device with fix, open the launcher or start a screen, and wait on adapter counts
 * or view states that show an answer has arrived before reading rows. The static helpers find the
 * home fragment, the list of a pager page and a tab, and open a detail screen once its action
 * button is up.
 */
package com.selritra.app.view.fishing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selritra.app.MApplication;
import com.selritra.app.R;
import com.selritra.app.bean.LocationInfo;
import com.selritra.app.bean.FishingPlaceItem;
import com.selritra.app.utils.DensityUtils;
import com.selritra.app.view.MainActivity;
import com.selritra.app.view.fishing.detail.FishingPlaceDetailActivity;
import com.selritra.app.view.fishing.edit.FishingPlaceEditActivity;
import com.selritra.app.view.fishing.list.FishingPlaceViewModel;
import com.selritra.app.view.fishing.search.FishingSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class FishingSpotsTest extends ScreenTestSupport {
    /**
     * The hot order as served, listing all five spots.
     */
    static final List<String> HOT = asList("西湖垂钓中心", "钱塘江野钓点", "余杭黑坑塘", "千岛湖钓场", "松花江冬钓场");
    /** From spot 2 (30.21,120.21) outwards; Harbin is too far to be near. */
    static final List<String> NEAR_SPOT_2 = asList("钱塘江野钓点", "西湖垂钓中心", "余杭黑坑塘", "千岛湖钓场");

    static FishingFragment home(MainActivity main) {
        return (FishingFragment) fragment(main, "fishing");
    }

    /** The list of page 0 (hot) or 1 (nearby). */
    static RecyclerView list(MainActivity main, int page) {
        // Pager pages are found by the tag FragmentPagerAdapter gives them, android:switcher: plus
        // the pager id and the page index, so the page fragment must already exist when this is
        // called.
        return home(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + page)
                .getView().findViewById(R.id.rv_fishingPlace);
    }

    static void tapTab(MainActivity main, int page) {
        // The tab strip's first child holds one view per tab, so its child at page is the tab to
        // tap.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home(main).getView().findViewById(R.id.tab_fishingPart)).getChildAt(0);
        tabs.getChildAt(page).performClick();
        settle();
    }

    @Test
    public void hotAndNearbyTabsListTheSpotsNearestFirstInNearby() {
        fix(30.21, 120.21, true);
        MainActivity main = openMain();
        RecyclerView hot = list(main, 0);
        // The list fills only after the answer arrives; waiting on the count keeps the text checks
        // from reading an empty adapter.
        idleUntil(() -> hot.getAdapter().getItemCount() == 5);
        assertEquals(HOT, texts(hot, R.id.tv_name));
        assertEquals("浙江省,杭州市,西湖区", text(row(hot, 0), R.id.tv_tag));

        tapTab(main, 1);
        RecyclerView near = list(main, 1);
        idleUntil(() -> near.getAdapter().getItemCount() == 4);
        assertEquals(NEAR_SPOT_2, texts(near, R.id.tv_name));
        // The fix sits on spot 2 itself, so its distance rounds to 0.0 km.
        assertEquals("距您0.0公里", text(row(near, 0), R.id.tv_distance));
    }

    @Test
    public void swipingToNearbyLoadsItNearestFirst() {
        fix(30.21, 120.21, true);
        MainActivity main = openMain();
        ((ViewPager) home(main).getView().findViewById(R.id.vp_content)).setCurrentItem(1, true);
        // A swipe reaches page 1 without the tab click, so the nearby load has to follow the page
        // change itself.
        settle();
        RecyclerView near = list(main, 1);
        idleUntil(() -> near.getAdapter().getItemCount() == 4);
        assertEquals(NEAR_SPOT_2, texts(near, R.id.tv_name));
    }

    /** Detached and attached again, the home gives its new pager the height under the tab strip. */
    @Test
    public void reattachedHomeSizesItsNewPager() {
        fix(30.21, 120.21, true);
        MainActivity main = openMain();
        FishingFragment home = home(main);
        // Detaching destroys the home's view and attaching builds a new one with a new pager,
        // which the home must size again.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        settle();
        int height = home.getView().findViewById(R.id.refreshLayout).getHeight();
        assertTrue(height > 0);
        // The pager is expected to be the refresh layout's height less 40dp plus one pixel; at a
        // density where 40dp is 40px, an 800-pixel layout gives 761.
        assertEquals(height - DensityUtils.dip2px(main, 40) + 1, home.getView().findViewById(R.id.vp_content).getLayoutParams().height);
    }

    @Test
    public void locationPermissionIsExplainedAndGrantingItLoadsNearby() {
        // No permission is granted yet, so opening the launcher brings up the explanation dialog
        // first.
        fix(30.21, 120.21, false);
        MainActivity main = openMain();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("位置权限使用说明", shadowOf(hint).getTitle().toString());

        tapTab(main, 1);
        RecyclerView near = list(main, 1);
        // Without a location the nearby list holds one placeholder row with a visible action
        // instead of spots.
        assertEquals(1, near.getAdapter().getItemCount());
        View placeholder = row(near, 0);
        assertEquals("定位失败", text(placeholder, R.id.tv_message));
        assertEquals(View.VISIBLE, placeholder.findViewById(R.id.tv_action).getVisibility());

        // Confirming the explanation is what makes the activity ask for both location permissions.
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), asList(asked.requestedPermissions));
        // The grant and fix are set before the result is delivered so the reload that follows can
        // read the position.
        fix(30.21, 120.21, true);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one entry per requested permission.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        idleUntil(() -> near.getAdapter().getItemCount() == 4);
        assertEquals(NEAR_SPOT_2, texts(near, R.id.tv_name));
    }

    @Test
    public void searchFindsASpotByNameAndShowsTheEmptyViewForNone() {
        // start needs only a context to launch from; the intent it starts is then built into the
        // real screen by next.
        FishingSearchActivity.start(Robolectric.buildActivity(Activity.class).get());
        FishingSearchActivity search = next(FishingSearchActivity.class).get();
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("钱塘");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> search.findViewById(R.id.tv_listTitle).getVisibility() == View.VISIBLE);
        assertEquals("发现1个钓场", text(search, R.id.tv_listTitle));
        assertEquals(asList("钱塘江野钓点"), texts(search.findViewById(R.id.rv_list), R.id.tv_name));

        edit.setText("没有这个钓场");   // searched one second after typing stops
        // Moving the looper clock on by the delay lets the debounced search run without any editor
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.rv_list).getVisibility());
        // A search with no match shows the empty view and raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static ActivityController<FishingPlaceDetailActivity> detail(String id, String name) {
        FishingPlaceItem item = new FishingPlaceItem();
        item.setId(id);
        item.setName(name);
        FishingPlaceDetailActivity.start(app(), item);
        ActivityController<FishingPlaceDetailActivity> c = next(FishingPlaceDetailActivity.class);
        // The right action button shows once the detail has loaded, so callers get a filled
        // screen.
        idleUntil(() -> c.get().findViewById(R.id.tv_actionRight).getVisibility() == View.VISIBLE);
        return c;
    }

    @Test
    public void detailGivesTheOwnerEditAndOrganiserButtonsAndTheEditSaves() throws Exception {
        login("13800000002");
        // A user other than the owner sees no edit icon and gets the sign-up action.
        FishingPlaceDetailActivity visitor = detail("1", "西湖垂钓中心").get();
        assertEquals(View.GONE, visitor.findViewById(R.id.img_right).getVisibility());
        assertEquals("黑坑报名", text(visitor, R.id.tv_actionRight));

        // Logged in as the owner, the same spot shows its full address, the organise action and
        // the edit icon.
        login("13800000001");
        ActivityController<FishingPlaceDetailActivity> c = detail("1", "西湖垂钓中心");
        FishingPlaceDetailActivity owner = c.get();
        assertEquals("浙江省,杭州市,西湖区龙井路1号", text(owner, R.id.tv_name1));
        assertEquals("发起黑坑", text(owner, R.id.tv_actionRight));

        owner.findViewById(R.id.view_action).performClick();
        Dialog maps = ShadowDialog.getLatestDialog();
        // Choosing that map app must start a navigation URI carrying the spot's coordinates to
        // four decimals.
        maps.findViewById(R.id.layout_gaode).performClick();
        Intent nav = started();
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("androidamap://viewMap?")
                && nav.getDataString().contains("&lat=30.2590&lon=120.1300"));

        assertEquals(View.VISIBLE, owner.findViewById(R.id.img_right).getVisibility());
        owner.findViewById(R.id.img_right).performClick();
        FishingPlaceEditActivity edit = next(FishingPlaceEditActivity.class).get();
        assertEquals("标准池塘，鲫鱼鲤鱼为主，提供休息区。", text(edit, R.id.edit_info));
        ((EditText) edit.findViewById(R.id.edit_info)).setText("新建夜钓区");
        edit.findViewById(R.id.tv_save).performClick();
        // The edit screen closes itself after a successful save, which is what the wait watches.
        idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the detail is expected to fetch the spot again, so the edited
        // description appears.
        c.pause().resume();
        idleUntil(() -> "新建夜钓区".equals(text(owner, R.id.tv_detail)));
    }

    /** Empty page: one placeholder row and no further page; "no data" 404: list cleared and said. */
    @Test
    public void placeListShowsAPlaceholderForNoSpotsAndClearsOnNoData() {
        fix(0, 0, true);
        MApplication.CONTEXT.locationInfo = new LocationInfo();   // 0,0: no spot within reach
        FishingPlaceViewModel nearby = new FishingPlaceViewModel("nearby");
        // With the position at 0,0 no spot is in reach, so the first page is a single row of the
        // empty view type.
        nearby.refresh();
        idleUntil(() -> nearby.refreshLiveData.getValue() != null);
        assertEquals(1, nearby.refreshLiveData.getValue().size());
        assertEquals("empty", nearby.refreshLiveData.getValue().get(0).getViewType());
        settle();
        // After that placeholder page there is no further page, so loadMore leaves its live data
        // null.
        nearby.loadMore();
        settle();
        assertNull(nearby.loadMoreLiveData.getValue());

        FishingPlaceViewModel search = new FishingPlaceViewModel("search");
        search.refresh("西湖");
        idleUntil(() -> search.refreshLiveData.getValue() != null);
        settle();
        // The server answers this name with its no-data 404; the view model posts the message and
        // clears the list to null.
        search.refresh("没有这个钓场");
        idleUntil(() -> "没有找到相关数据".equals(search.messageLiveData.getValue()));
        assertNull(search.refreshLiveData.getValue());
    }
}
