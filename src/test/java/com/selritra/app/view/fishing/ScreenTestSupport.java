package com.selritra.app.view.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.AccountManager;
import com.selritra.app.AppTestSupport;
import com.selritra.app.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the fishing, product, order and shake tests: the home screen, a location fix, started screens, rows. */
public abstract class ScreenTestSupport extends AppTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher after the privacy consent, with its fragments and their first answers in. */
    public static MainActivity openMain() {
        AccountManager.getInstance().setAgreeProtocol();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    public static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The device's last known position; with grant, the location permissions too. */
    public static void fix(double lat, double lng, boolean grant) {
        if (grant) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the screen started last, checked to be of that type. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = started();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c;
    }

    /** Row position of a list, created and bound by its own adapter (rows of hidden pages are not laid out). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = a.onCreateViewHolder(rv, a.getItemViewType(position));
        a.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of view id in every row of the list. */
    public static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            texts.add(text(row(rv, i), id));
        }
        return texts;
    }

    public static String text(View host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    public static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }
}
