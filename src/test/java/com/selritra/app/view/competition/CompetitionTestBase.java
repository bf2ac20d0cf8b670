package com.selritra.app.view.competition;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selritra.app.AppTestSupport;
import com.selritra.app.R;
import com.selritra.app.view.ScanActivity;
import com.selritra.app.view.WebActivity;
import com.selritra.app.view.competition.auth.AuthActivity;
import com.selritra.app.view.competition.launch.LaunchCompetitionActivity;
import com.selritra.app.widget.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the competition tests: opening the screens the app starts, taps, rows, pickers, scans. */
public abstract class CompetitionTestBase extends AppTestSupport {
    static final String U1 = "13800000001", U2 = "13800000002";
    static final String C1 = "西湖春季钓鱼公开赛", C2 = "钱塘江夜钓挑战赛", C3 = "松花江冬钓赛";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String base() {
        return System.getProperty("selritra.web.url", com.selritra.app.BuildConfig.WEB_URL);
    }

    /** The intent of the screen the app started last, checked to be for the given class. */
    static Intent nextIntent(Class<? extends Activity> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup();
    }

    static String loaded(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    static List<String> names(RecyclerView rv) {
        return texts(rv, R.id.tv_name);
    }

    static void search(CompetitionActivity list, String key) {
        EditText edit = list.findViewById(R.id.edit_search);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens a drop-down menu by its anchor and taps its row. */
    static void choose(Activity a, int anchor, int position) {
        tap(a, anchor);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView lv = popup.getContentView().findViewById(R.id.drop_down_menu_lv);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Picks a date in the date dialog, then the time in the time dialog that follows. */
    static void pickTime(LaunchCompetitionActivity a, int id, Calendar c) {
        tap(a, id);
        Dialog date = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDatePickerDialogFragment")).getDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        tap(date, R.id.tv_sure);
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A picture the system picker hands out, with the bytes of a PNG the stand-in serves. */
    static Uri image(String n) throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(System.getProperty("selritra.api.url") + "/files/contest-1.png").openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    /** Types a name and picks 女 and 汉族 in the roll dialogs. */
    static void fillAuth(AuthActivity auth) {
        ((EditText) auth.findViewById(R.id.edit_name)).setText("王小鱼");
        int[][] picks = {{R.id.layout_sex, 1}, {R.id.layout_nation, 0}};
        for (int[] pick : picks) {
            tap(auth, pick[0]);
            Dialog roll = ShadowDialog.getLatestDialog();
            ((WheelView) roll.findViewById(R.id.wheel_roll)).setSelectedIndex(pick[1]);
            tap(roll, R.id.tv_sure);
        }
        assertEquals("女", text(auth, R.id.edit_sex));
        assertEquals("汉族", text(auth, R.id.edit_nation));
    }

    /** A QR scan: the list's scan button, the scanner decoding the text, its result back to the list. */
    static void scan(CompetitionActivity list, String qr) {
        tap(list, R.id.tv_scan);
        Intent toScanner = nextIntent(ScanActivity.class);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, toScanner).setup().get();
        ((ZXingView) scanner.findViewById(R.id.zxingview)).handleDecodedText(qr);
        assertTrue(scanner.isFinishing());
        shadowOf(list).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    /** The user allows the permission the activity asked for: the system's answer to its request. */
    static void grant(Activity a, String permission) {
        Intent request = shadowOf(app()).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(permission), Arrays.asList(names));
        shadowOf(app()).grantPermissions(permission);
        shadowOf(a).receiveResult(request, RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /** A tap as a user makes it: on a settled screen, so ButterKnife's one-click-per-frame guard lets it through. */
    static void tap(View v) {
        idle();
        assertTrue(v.performClick());
        idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(Dialog d, int id) {
        tap(d.findViewById(id));
    }
}
