/*
 * Robolectric tests of the shake draw. A count entered on ShakeActivity starts ShakingActivity.
 * There, each accelerometer shake shows a ShakeDialog with one number not yet drawn. The tests
 * also check that the count stays within 2..99.
 */
package com.selritra.app.view.shake;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.app.R;
import com.selritra.app.view.fishing.ScreenTestSupport;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

public class ShakeTest extends ScreenTestSupport {

    /**
     * Starts ShakeActivity from the application context and returns the activity started by that
     * call.
     */
    static ShakeActivity shakeScreen() {
        ShakeActivity.start(app());
        return next(ShakeActivity.class).get();
    }

    static void click(ShakeActivity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void shakingDrawsEachNumberOnceUntilAllAreDrawn() {
        // Robolectric's SensorManager has no accelerometer unless one is added, so it is added
        // before the screens open.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity screen = shakeScreen();
        ((EditText) screen.findViewById(R.id.edit_count)).setText("3");
        click(screen, R.id.tv_action);
        // A dialog over the screen pauses it without stopping it; shakes count again on resume.
        ShakingActivity shaking = next(ShakingActivity.class).pause().resume().get();
        // Before any shake the status reads 3 lots in all, 3 left.
        assertEquals("共3个签，还剩3个", text(shaking, R.id.tv_shaking));

        Set<String> drawn = new TreeSet<>();
        // One shake per number. Each round waits for a showing ShakeDialog and checks that its
        // hint repeats the number. It closes the dialog with the confirm button before the next
        // shake.
        for (int i = 0; i < 3; i++) {
            // A y reading of 20 must count as a shake; if it did not, idleUntil would keep waiting
            // for a dialog.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 20, 9.8f}).build());
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShakeDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog result = ShadowDialog.getLatestDialog();
            String number = ((TextView) result.findViewById(R.id.tv_number)).getText().toString();
            assertEquals("您摇中的是" + number + "号位", ((TextView) result.findViewById(R.id.tv_numberHint)).getText().toString());
            drawn.add(number);
            result.findViewById(R.id.tv_sure).performClick();
        }
        // The TreeSet drops repeats, so equality with {1, 2, 3} shows three different numbers were
        // drawn.
        assertEquals(new TreeSet<>(asList("1", "2", "3")), drawn);
        assertEquals("共3个签，还剩0个", text(shaking, R.id.tv_shaking));
        // A fourth shake, this time along x, finds no numbers left and only shows the all-drawn
        // toast.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{20, 0, 9.8f}).build());
        idleUntil(() -> "全部摇过啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The count runs 2..99 on the buttons, and the draw opens only for such counts. */
    @Test
    public void countStaysWithinWhatTheDrawAccepts() {
        ShakeActivity screen = shakeScreen();
        EditText count = screen.findViewById(R.id.edit_count);
        count.setText("3");
        // Two taps from 3 stop at 2, not 1: minus keeps the lower bound.
        click(screen, R.id.img_subtract);
        click(screen, R.id.img_subtract);
        assertEquals("2", count.getText().toString());
        click(screen, R.id.tv_action);
        // The draw receives the count as the int extra "count".
        assertEquals(2, started().getIntExtra("count", 0));

        count.setText("98");
        // Two taps from 98 stop at 99: plus keeps the upper bound.
        click(screen, R.id.img_add);
        click(screen, R.id.img_add);
        assertEquals("99", count.getText().toString());
        click(screen, R.id.tv_action);
        Intent draw = started();
        assertEquals(ShakingActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(99, draw.getIntExtra("count", 0));

        // 1 and 100 lie just outside 2..99, and neither call starts an activity, so started()
        // gives null.
        ShakingActivity.start(screen, 1);
        ShakingActivity.start(screen, 100);
        assertNull(started());
    }
}
