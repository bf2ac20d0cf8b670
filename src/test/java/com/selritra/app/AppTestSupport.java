package com.selritra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.bean.Result;
import com.selritra.app.bean.UserInfo;
import com.selritra.app.cache.SystemCache;
import com.selritra.app.net.NetHelper;
import com.selritra.app.net.service.AppService;
import com.selritra.stub.StubServer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: the backend stand-in from its seed, fresh singletons, and helpers that let the
 * main looper run until an answer from the stand-in has reached the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void setUpApp() throws Exception {
        // As on a device's VM, so that Retrofit hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        StubServer.start();
        StubServer.reset();
        // The singletons keep the Application of an earlier test otherwise.
        clearStatic(AccountManager.class, "instance");
        clearStatic(SystemCache.class, "instance");
        // ButterKnife's click guard is static; a test that ends right after a click leaves it shut.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // FileProvider keeps the roots of an earlier test's data dir in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending answers of the stand-in arrive without waiting for a condition. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent of the screen started last, or null. */
    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the screen started last, checked to be of that type, and lets its first answers in. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = started();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c;
    }

    /** Row position of a list, created and bound by its own adapter, as the user sees it. */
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

    /** Logs in through the app's own login calls, reading the SMS code the stand-in "sent". */
    public static UserInfo login(String phone) throws Exception {
        AppService service = NetHelper.getInstance().appService;
        String captcha = service.getCaptcha(phone).execute().body().getData();
        service.sendCode(phone, captcha).execute();
        Result<UserInfo> result = service.login(phone, StubServer.lastSmsCode(phone)).execute().body();
        AccountManager.getInstance().saveUserInfo(result.getData());
        return result.getData();
    }
}
