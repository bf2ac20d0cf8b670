package com.selritra.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.selritra.app.bean.Result;
import com.selritra.app.bean.UserInfo;
import com.selritra.app.cache.SystemCache;
import com.selritra.app.net.NetHelper;
import com.selritra.app.net.service.AppService;
import com.selritra.stub.StubServer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
