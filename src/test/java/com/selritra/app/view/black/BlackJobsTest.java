/*
 * Walks the match jobs end to end, switching between the ORGANISER and PLAYER logins within one
 * test while each side's screens stay open. After a switch, a screen is paused and resumed, and
 * the test then waits with idleUntil for the cell, text or toast that the stub's answer changes.
 * The longest test follows one match through creation, joining, confirmation, the draw, a score
 * entry and the ranking. The others cover proxy sign-up, removal, leaving, closing with the pass
 * code, and opening a match from each of three lists.
 */
package com.selritra.app.view.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selritra.app.R;
import com.selritra.app.bean.OwnBlackInfo;
import com.selritra.app.view.black.info.BlackInfoActivity;
import com.selritra.app.view.black.launch.BlackLaunchActivity;
import com.selritra.app.view.black.list.HeikengListActivity;
import com.selritra.app.view.black.list.create.HeikengCreateActivity;
import com.selritra.app.view.black.list.join.HeikengJoinActivity;
import com.selritra.app.view.black.proxy.BlackProxyActivity;
import com.selritra.app.view.black.result.BlackResultActivity;
import com.selritra.app.view.black.score.HeikengScoreActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The match jobs, each driven through its screens against the backend stand-in. */
public class BlackJobsTest extends BlackTestSupport {

    /**
     * Starts the hub with a title and opens it; the title is what tv_title shows.
     */
    static ActivityController<BlackActivity> hub() {
        BlackActivity.start(RuntimeEnvironment.getApplication(), "捞鱼抽签");
        return next(BlackActivity.class);
    }

    @Test
    public void matchFromCreationToRanking() throws Exception {
        login(ORGANISER);
        BlackActivity hub = hub().get();
        assertEquals("捞鱼抽签", text(hub, R.id.tv_title));
        click(hub, R.id.tv_launch);
        BlackLaunchActivity launch = next(BlackLaunchActivity.class).get();
        // Ten seats and pass code 2468; after the launch screen finishes, the console opened for
        // the new match shows that code.
        tv(launch, R.id.edit_count).setText("10");
        tv(launch, R.id.edit_code).setText("2468");
        click(launch, R.id.tv_action);
        idleUntil(launch::isFinishing);
        awaitToast("发起活动成功");
        ActivityController<BlackInfoActivity> console = next(BlackInfoActivity.class);
        assertEquals("2468", text(console.get(), R.id.tv_code));

        // The player joins from the same hub instance by code and name, and the answer starts the
        // entry screen.
        login(PLAYER);
        tv(hub, R.id.edit_code).setText("2468");
        tv(hub, R.id.edit_name).setText("李四");
        click(hub, R.id.tv_action);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<BlackResultActivity> entry = next(BlackResultActivity.class);
        assertEquals("等待确认", text(entry.get(), R.id.tv_title1));
        // Until the organiser confirms the player and starts the draw, the entry shows the waiting
        // title and its action stays disabled.
        assertFalse(tv(entry.get(), R.id.tv_action).isEnabled());

        login(ORGANISER);
        // Resumed under the organiser's login, the console lists the player as awaiting
        // confirmation. Clicking the status cell confirms them, and the hint then counts one
        // joined and one confirmed.
        BlackInfoActivity c = console.pause().resume().get();
        idleUntil(() -> "待确认".equals(cell(c, "李四", R.id.tv_status)));
        row(c, "李四").findViewById(R.id.tv_status).performClick();
        idleUntil(() -> "已确认".equals(cell(c, "李四", R.id.tv_status)));
        assertEquals("目前参加活动共1人，已确认1人", text(c, R.id.tv_hint));
        // Starting the draw asks for confirmation in a dialog; afterwards the player's status cell
        // shows 代抽签.
        click(c, R.id.tv_action);
        click(dialog(), R.id.tv_sure);
        awaitToast("开始抽签");
        idleUntil(() -> "代抽签".equals(cell(c, "李四", R.id.tv_status)));

        login(PLAYER);
        // Resumed under the player's login, the entry's action becomes enabled, and clicking it
        // draws a seat. The seat shown is kept to compare with the console.
        BlackResultActivity e = entry.pause().resume().get();
        idleUntil(() -> tv(e, R.id.tv_action).isEnabled());
        assertEquals("开始抽签", text(e, R.id.tv_action));
        click(e, R.id.tv_action);
        idleUntil(() -> e.findViewById(R.id.layout_end).getVisibility() == View.VISIBLE);
        String seat = text(e, R.id.tv_number);

        login(ORGANISER);
        console.pause().resume();
        // The console shows the same seat the player drew, and clicking the status cell now opens
        // the score dialog instead of confirming.
        idleUntil(() -> seat.equals(cell(c, "李四", R.id.tv_number)));
        row(c, "李四").findViewById(R.id.tv_status).performClick();
        Dialog score = dialog();
        // Once saved, 3.5 appears in the status cell, and the ranking opened from the more menu
        // lists the same value.
        tv(score, R.id.edit_score).setText("3.5");
        click(score, R.id.tv_sure);
        idleUntil(() -> "3.5".equals(cell(c, "李四", R.id.tv_status)));
        click(c, R.id.tv_more);
        click(dialog(), R.id.layout_score);
        HeikengScoreActivity ranking = next(HeikengScoreActivity.class).get();
        idleUntil(() -> "3.5".equals(cell(ranking, "李四", R.id.tv_value)));
        assertEquals("重量", text(ranking, R.id.tv_scoreTitle));

        login(PLAYER);
        // The player's own score button opens the ranking with a section for their own result:
        // first place and the same value.
        click(e, R.id.tv_score);
        HeikengScoreActivity mine = next(HeikengScoreActivity.class).get();
        idleUntil(() -> mine.findViewById(R.id.layout_mineScore).getVisibility() == View.VISIBLE);
        assertEquals("第1名", text(mine, R.id.tv_mineRank));
        assertEquals("3.5", text(mine, R.id.tv_mineValue));
    }

    @Test
    public void organiserSignsPlayersUpAndDrawsForThem() throws Exception {
        login(ORGANISER);
        // createMatch returns the match id and console opens the console for it; the proxy screen
        // is reached through the more menu.
        ActivityController<BlackInfoActivity> console = console(createMatch("1357"));
        BlackInfoActivity c = console.get();
        click(c, R.id.tv_more);
        click(dialog(), R.id.layout_proxy);
        BlackProxyActivity proxy = next(BlackProxyActivity.class).get();
        // Two clicks add two blank rows, filled with a name and phone each before saving; the
        // proxy screen finishes on success.
        click(proxy, R.id.ll_add);
        click(proxy, R.id.ll_add);
        List<View> rows = rows(proxy, R.id.rv_addItem);
        tv(rows.get(0), R.id.edit_name).setText("王五");
        tv(rows.get(0), R.id.edit_phone).setText("13900000001");
        tv(rows.get(1), R.id.edit_name).setText("赵六");
        tv(rows.get(1), R.id.edit_phone).setText("13900000002");
        click(proxy, R.id.tv_save);
        awaitToast("添加成功");
        assertTrue(proxy.isFinishing());

        console.pause().resume();
        idleUntil(() -> names(c).size() == 2);
        // Players added by the organiser come in already confirmed, so the draw starts without a
        // confirmation step.
        assertEquals("已确认", cell(c, "赵六", R.id.tv_status));
        click(c, R.id.tv_action);
        click(dialog(), R.id.tv_sure);
        idleUntil(() -> "代抽签".equals(cell(c, "王五", R.id.tv_status)));
        // Drawing for one player from the console gives that player a numeric seat and moves their
        // status to 录入成绩, while the other still shows 代抽签.
        row(c, "王五").findViewById(R.id.tv_status).performClick();
        idleUntil(() -> "录入成绩".equals(cell(c, "王五", R.id.tv_status)));
        assertTrue(cell(c, "王五", R.id.tv_number).matches("\\d+"));
        assertEquals("代抽签", cell(c, "赵六", R.id.tv_status));
    }

    /** Also the rule that the removal acts on the player its confirmation names. */
    @Test
    public void organiserRemovesThePlayerTheConfirmationNames() throws Exception {
        login(ORGANISER);
        String id = createMatch("1357");
        // With one proxy player and one self-joined player, the removal's target can be told apart
        // from its neighbour.
        proxyJoin(id, "王五", "13900000001");
        login(PLAYER);
        OwnBlackInfo mine = join("1357", "李四");
        login(ORGANISER);
        BlackInfoActivity c = console(id).get();
        // A long press opens a confirmation naming that row's player. Cancelling the first and
        // confirming the second removes only the second.
        row(c, "王五").performLongClick();
        assertTrue(text(dialog(), R.id.tv_message).contains("王五"));
        click(dialog(), R.id.tv_cancel);
        row(c, "李四").performLongClick();
        assertTrue(text(dialog(), R.id.tv_message).contains("李四"));
        click(dialog(), R.id.tv_sure);
        idleUntil(() -> names(c).size() == 1);
        assertEquals(List.of("王五"), names(c));

        login(PLAYER);
        // The removed player's entry shows the removal message and hides tv_save, the button that
        // leaves the match in playerLeavesTheMatch.
        BlackResultActivity e = entry(mine);
        idleUntil(() -> "您已被发起人移出本次活动".equals(text(e, R.id.tv_message)));
        assertEquals(View.GONE, e.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void playerLeavesTheMatch() throws Exception {
        login(ORGANISER);
        String id = createMatch("1357");
        login(PLAYER);
        OwnBlackInfo mine = join("1357", "李四");
        BlackResultActivity e = entry(mine);
        // Leaving asks for confirmation and finishes the entry; the console then counts zero
        // joined and zero confirmed.
        click(e, R.id.tv_save);
        click(dialog(), R.id.tv_sure);
        awaitToast("已经退出活动");
        assertTrue(e.isFinishing());
        login(ORGANISER);
        BlackInfoActivity c = console(id).get();
        idleUntil(() -> "目前参加活动共0人，已确认0人".equals(text(c, R.id.tv_hint)));
    }

    @Test
    public void organiserSeesDetailsAndClosesWithThePassCode() throws Exception {
        login(ORGANISER);
        String id = createMatch("1357");
        BlackInfoActivity c = console(id).get();
        // The detail dialog reads back createMatch's values: pass code 1357 and 10 seats with
        // their unit, plus the sort.
        click(c, R.id.tv_detail);
        Dialog detail = dialog();
        assertEquals("1357", text(detail, R.id.tv_code));
        assertEquals("10个", text(detail, R.id.tv_count));
        assertEquals("按重量", text(detail, R.id.tv_sort));
        click(detail, R.id.tv_sure);

        // Closing asks for the pass code in the dialog's edit_score field. A wrong code keeps the
        // console open; the right one closes it.
        click(c, R.id.tv_close);
        tv(dialog(), R.id.edit_score).setText("0000");
        click(dialog(), R.id.tv_sure);
        awaitToast("口令错误");
        assertFalse(c.isFinishing());
        click(c, R.id.tv_close);
        tv(dialog(), R.id.edit_score).setText("1357");
        click(dialog(), R.id.tv_sure);
        awaitToast("活动已关闭");
        assertTrue(c.isFinishing());

        // A console opened on a closed match shows the closed label and hides the action button.
        BlackInfoActivity closed = console(id).get();
        idleUntil(() -> "已关闭".equals(text(closed, R.id.tv_close)));
        assertEquals(View.GONE, closed.findViewById(R.id.tv_action).getVisibility());
    }

    @Test
    public void theThreeListsOpenTheirMatch() throws Exception {
        login(ORGANISER);
        String id = createMatch("1357");
        login(PLAYER);
        OwnBlackInfo mine = join("1357", "李四");
        // The hub is opened under the player's login, but each list opened from it loads under
        // whichever login is current at the click.
        BlackActivity hub = hub().get();

        login(ORGANISER);
        click(hub, R.id.layout_launched);
        HeikengCreateActivity created = next(HeikengCreateActivity.class).get();
        idleUntil(() -> rows(created).size() == 1);
        // Clicking a row only records an intent, which started() reads without building the
        // screen. The extra key differs by target: id for the console and the ranking, join_id for
        // the entry.
        assertEquals("活动口令：1357", text(rows(created).get(0), R.id.tv_count));
        rows(created).get(0).performClick();
        Intent open = started();
        assertEquals(BlackInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));

        login(PLAYER);
        click(hub, R.id.layout_joined);
        HeikengJoinActivity joined = next(HeikengJoinActivity.class).get();
        // The joined list is searched by spot name and waited on until that row exists.
        idleUntil(() -> row(joined, "西湖垂钓中心") != null);
        assertEquals("活动口令：1357", cell(joined, "西湖垂钓中心", R.id.tv_password));
        assertEquals("待确认", cell(joined, "西湖垂钓中心", R.id.tv_status));
        row(joined, "西湖垂钓中心").performClick();
        open = started();
        assertEquals(BlackResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mine.getJoinId() + "", open.getStringExtra("join_id"));

        // Started with "1", the list shows the match created above with its one player, and its
        // row opens that match's ranking.
        HeikengListActivity.start(hub, "1");
        HeikengListActivity atSpot = next(HeikengListActivity.class).get();
        idleUntil(() -> rows(atSpot).size() == 1);
        assertEquals("参加人数：1人", text(rows(atSpot).get(0), R.id.tv_count));
        rows(atSpot).get(0).performClick();
        open = started();
        assertEquals(HeikengScoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));
    }
}
