package com.selritra.app.view.black;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.AccountManager;
import com.selritra.app.AppTestSupport;
import com.selritra.app.R;
import com.selritra.app.view.black.info.BlackInfoActivity;
import com.selritra.app.view.black.result.BlackResultActivity;
import com.selritra.app.bean.HeikengProxyRequest;
import com.selritra.app.bean.OwnBlackInfo;
import com.selritra.app.bean.RequestBlackCreate;
import com.selritra.app.bean.RequestBlackJoin;
import com.selritra.app.net.NetHelper;
import com.selritra.app.net.service.AppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the match tests: the two users, setting a match up through the app's own calls, and screen reading. */
abstract class BlackTestSupport extends AppTestSupport {
    static final String ORGANISER = "13800000001", PLAYER = "13800000002";

    static AppService api() {
        return NetHelper.getInstance().appService;
    }

    static String token() {
        return AccountManager.getInstance().getToken();
    }

    /** Creates a ZL match of ten seats as the logged-in user; returns its id. */
    static String createMatch(String code) throws Exception {
        RequestBlackCreate req = new RequestBlackCreate();
        req.setCount(10);
        req.setPassword(code);
        req.setSortType("ZL");
        req.setDisable("");
        req.setFishingSpotId("1");
        return "" + api().createBlack(token(), req).execute().body().getData().getCreateHeikengId();
    }

    static OwnBlackInfo join(String code, String name) throws Exception {
        RequestBlackJoin req = new RequestBlackJoin();
        req.setPassword(code);
        req.setPlayerName(name);
        return api().joinBlack(token(), req).execute().body().getData();
    }

    static void proxyJoin(String matchId, String name, String phone) throws Exception {
        HeikengProxyRequest req = new HeikengProxyRequest();
        req.heikengId = matchId;
        HeikengProxyRequest.Player p = new HeikengProxyRequest.Player();
        p.playerName = name;
        p.playerPhone = phone;
        req.players = List.of(p);
        api().proxyJoin(token(), req).execute();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c;
    }

    static ActivityController<BlackInfoActivity> console(String matchId) {
        BlackInfoActivity.start(RuntimeEnvironment.getApplication(), matchId);
        return next(BlackInfoActivity.class);
    }

    /** A player's own entry screen for his join. */
    static BlackResultActivity entry(OwnBlackInfo mine) {
        BlackResultActivity.start(RuntimeEnvironment.getApplication(), mine.getJoinHeikengId() + "", mine.getJoinId() + "");
        return next(BlackResultActivity.class).get();
    }

    /** The TextView with that id in an activity, dialog or row. */
    static TextView tv(Object host, int id) {
        return host instanceof Activity ? ((Activity) host).findViewById(id)
                : host instanceof Dialog ? ((Dialog) host).findViewById(id) : ((View) host).findViewById(id);
    }

    static String text(Object host, int id) {
        return tv(host, id).getText().toString();
    }

    static void click(Object host, int id) {
        tv(host, id).performClick();
    }

    static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The laid-out rows of the screen's R.id.rv_list (or of rvId). */
    static List<View> rows(Activity a, int rvId) {
        RecyclerView rv = a.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    static List<View> rows(Activity a) {
        return rows(a, R.id.rv_list);
    }

    /** The row whose R.id.tv_name reads name, or null. */
    static View row(Activity a, String name) {
        for (View r : rows(a)) {
            if (name.equals(text(r, R.id.tv_name))) {
                return r;
            }
        }
        return null;
    }

    /** A cell (by view id) of the row showing that name, or null while there is no such row. */
    static String cell(Activity a, String name, int id) {
        View r = row(a, name);
        return r == null ? null : text(r, id);
    }

    /** The names shown in the console's player list. */
    static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (View r : rows(a)) {
            names.add(text(r, R.id.tv_name));
        }
        return names;
    }
}
