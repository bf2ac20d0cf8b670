/*
 * Checks the rules the match screens enforce one screen at a time, opening each from a hand-built
 * intent rather than walking to it. Where a check happens before any request, its toast is
 * asserted right after the click. Where the stub must answer first, the test settles or waits for
 * the toast. Some results are read back through the API or by reflection, as with
 * SwipeRefreshLayout's listener. The score dialog gets real key events, so its input filtering
 * applies.
 */
package com.selritra.app.view.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengInfo;
import com.selritra.app.view.black.info.BlackInfoActivity;
import com.selritra.app.view.black.info.BlackInputScoreDialog;
import com.selritra.app.view.black.launch.BlackLaunchActivity;
import com.selritra.app.view.black.list.join.HeikengJoinActivity;
import com.selritra.app.view.black.proxy.BlackProxyActivity;
import com.selritra.app.view.black.result.BlackResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The rules the match jobs rest on: the form checks, the mended faults, the score input. */
public class BlackRulesTest extends BlackTestSupport {

    /**
     * Builds an explicit intent with one string extra, from which the screen under test reads its
     * argument.
     */
    static Intent intent(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** Also: a join opens the entry once, not again when the hub is recreated. */
    @Test
    public void joinAsksForTheCodeBeforeTheNameAndShowsTheServersRefusal() throws Exception {
        login(ORGANISER);
        createMatch("2468");
        login(PLAYER);
        // Keeping the controller lets the test recreate the hub after the join.
        ActivityController<BlackActivity> controller = open(BlackActivity.class, intent(BlackActivity.class, "title", "黑坑活动"));
        BlackActivity hub = controller.get();
        click(hub, R.id.tv_action);
        // The code is checked before the name, each on the spot, before any request.
        assertEquals("请输入口令", ShadowToast.getTextOfLatestToast());
        tv(hub, R.id.edit_code).setText("999999");
        click(hub, R.id.tv_action);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        tv(hub, R.id.edit_name).setText("李四");
        click(hub, R.id.tv_action);
        // A code the stub does not know is refused with a toast, and no screen starts.
        awaitToast("口令错误");
        assertNull(started());
        tv(hub, R.id.edit_code).setText("2468");
        click(hub, R.id.tv_action);
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(BlackResultActivity.class.getName(), started().getComponent().getClassName());
        // started() has already consumed the entry's intent, so a null after recreating means the
        // recreated hub did not start the entry again.
        controller.recreate();
        settle();
        assertNull(started());
    }

    /** A pull on a list stops spinning also when the load fails (no joins: the server's 404). */
    @Test
    public void pullOnAnEmptyListStopsSpinning() throws Exception {
        login(PLAYER);
        HeikengJoinActivity joined = open(HeikengJoinActivity.class, new Intent(app(), HeikengJoinActivity.class)).get();
        SwipeRefreshLayout layout = joined.findViewById(R.id.refreshLayout);
        // The listener field is private, so it is read by reflection and called directly, as a
        // pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Waits for the two toasts this test expects in all; the spinner must be off once they
        // have shown.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void createNeedsAtLeastOneSeat() throws Exception {
        login(ORGANISER);
        BlackLaunchActivity launch = open(BlackLaunchActivity.class, intent(BlackLaunchActivity.class, "id", "0")).get();
        click(launch, R.id.tv_action);
        assertEquals("请输入钓鱼位数", ShadowToast.getTextOfLatestToast());
        // An empty count and a zero count get different toasts. The zero case is settled before
        // asserting, and the screen neither finishes nor starts another.
        tv(launch, R.id.edit_count).setText("0");
        click(launch, R.id.tv_action);
        settle();
        assertEquals("钓鱼位数需要大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(launch.isFinishing());
        assertNull(started());
    }

    /** The proxy save refuses half-filled rows and bad phone numbers before sending. */
    @Test
    public void proxySaveChecksEveryRowFirst() throws Exception {
        login(ORGANISER);
        String id = createMatch("1357");
        BlackProxyActivity proxy = open(BlackProxyActivity.class, intent(BlackProxyActivity.class, "heikeng_id", id)).get();
        click(proxy, R.id.ll_add);
        click(proxy, R.id.ll_add);
        List<View> rows = rows(proxy, R.id.rv_addItem);
        tv(rows.get(0), R.id.edit_name).setText("王五");
        tv(rows.get(0), R.id.edit_phone).setText("13900000001");
        tv(rows.get(1), R.id.edit_name).setText("赵六");
        click(proxy, R.id.tv_save);
        settle();
        assertEquals("有未填写的条目，请填写后保存", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone passes the filled check but fails the format check; the API read
        // below confirms no player was sent.
        tv(rows.get(1), R.id.edit_phone).setText("1390000");
        click(proxy, R.id.tv_save);
        settle();
        assertEquals("有手机号格式错误的条目，请更正后保存", ShadowToast.getTextOfLatestToast());
        assertFalse(proxy.isFinishing());
        assertTrue(api().createBlackInfo(id).execute().body().getData().getPlayers().isEmpty());
    }

    /** A reload of the console keeps the search in the box applied. */
    @Test
    public void reloadKeepsTheSearchApplied() throws Exception {
        login(ORGANISER);
        String id = createMatch("1357");
        proxyJoin(id, "王五", "13900000001");
        proxyJoin(id, "赵六", "13900000002");
        ActivityController<BlackInfoActivity> console = console(id);
        BlackInfoActivity c = console.get();
        idleUntil(() -> names(c).size() == 2);
        // "0002" keeps only 赵六, whose phone contains it. The same filter still holds after the
        // reload on resume, and clearing the box brings both players back.
        tv(c, R.id.edit_search).setText("0002");
        assertEquals(List.of("赵六"), names(c));
        console.pause().resume();
        settle();
        assertEquals(List.of("赵六"), names(c));
        tv(c, R.id.edit_search).setText("");
        assertEquals(2, names(c).size());
    }

    /** What the score dialog lets a user type: a signed decimal weight for ZL, digits for WS. */
    @Test
    public void scoreInputFollowsTheSortType() {
        Activity host = Robolectric.setupActivity(Activity.class);
        List<String> agreed = new ArrayList<>();
        // The listener records position and score, so the single entry "3:15" shows both the
        // position passed to show and the digits typed.
        BlackInputScoreDialog dialog = new BlackInputScoreDialog(host, (position, score) -> agreed.add(position + ":" + score));
        HeikengInfo.Player player = new HeikengInfo.Player();
        player.setPlayerName("王五");
        EditText edit = dialog.findViewById(R.id.edit_score);

        // Under ZL, a signed decimal is kept, so "-1.5" stays as typed.
        dialog.show(2, "ZL", player);
        assertEquals("请输入重量", edit.getHint().toString());
        typeKeys(edit, "-1.5");
        assertEquals("-1.5", edit.getText().toString());

        // Showing again clears the field. Under WS, the minus sign and point are dropped, turning
        // "-1.5" into "15", and an empty field is refused with a toast before the listener runs.
        dialog.show(3, "WS", player);
        assertEquals("", edit.getText().toString());
        click(dialog, R.id.tv_sure);
        assertEquals("请输入成绩", ShadowToast.getTextOfLatestToast());
        typeKeys(edit, "-1.5");
        assertEquals("15", edit.getText().toString());
        click(dialog, R.id.tv_sure);
        assertEquals(List.of("3:15"), agreed);
        assertFalse(dialog.isShowing());
    }

    /** Types as a keyboard does: key events through the field's key listener. */
    static void typeKeys(EditText edit, String text) {
        // Events from the virtual keyboard map go through the field's key listener, so whatever
        // that listener drops never reaches the text; setText would not pass through it.
        edit.requestFocus();
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            edit.dispatchKeyEvent(e);
        }
    }
}
