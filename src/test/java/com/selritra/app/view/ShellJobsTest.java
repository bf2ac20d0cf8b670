/*
 * Runs the app shell's screens under Robolectric against the stub backend, acting as a user would:
 * clicking views, typing into fields, and idling the main looper until the stub's answers reach
 * the screen. MainActivity is started from the package's launch intent, as on a device. Consent,
 * tab switching, the login form, the login gate, the web page, the contact screen and the image
 * viewer are each judged only by what ends up on screen, in toasts or in AccountManager. Login and
 * consent state are read back through AccountManager.
 */
package com.selritra.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selritra.app.AccountManager;
import com.selritra.app.AppTestSupport;
import com.selritra.app.R;
import com.selritra.app.view.fishing.FishingFragment;
import com.selritra.app.view.fishing.list.FishingPlaceFragment;
import com.selritra.app.view.login.LoginActivity;
import com.selritra.app.view.shake.ShakeActivity;
import com.selritra.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app shell's jobs: start and consent, tabs, login and its gate, web page, contact, image viewer. */
public class ShellJobsTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives create, start and resume, but the stub's answers land only once the looper is
     * idled, which is why callers settle or idleUntil afterwards.
     */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Looks at every dialog Robolectric recorded as shown, but counts only a ProtocolDialog that
     * is still showing, so a consent dialog dismissed earlier does not count.
     */
    private static boolean consentShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProtocolDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the names in the fishing tab's FishingPlaceFragment whose type argument is "hot",
     * binding each row through its adapter as AppTestSupport.row does. A row without tv_name adds
     * an empty string, so the list keeps one entry per adapter item.
     */
    private static List<String> hotNames(FragmentActivity activity) {
        Fragment fishing = activity.getSupportFragmentManager().findFragmentByTag("fishing");
        List<String> names = new ArrayList<>();
        for (Fragment f : fishing.getChildFragmentManager().getFragments()) {
            if (f instanceof FishingPlaceFragment && "hot".equals(f.getArguments().getString("type"))) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_fishingPlace);
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, adapter.getItemViewType(i));
                    adapter.onBindViewHolder(holder, i);
                    TextView name = holder.itemView.findViewById(R.id.tv_name);
                    names.add(name == null ? "" : name.getText().toString());
                }
            }
        }
        return names;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void startAsksConsentOnceThenShowsHomeTabsAndStoresConfig() {
        MainActivity first = launch();
        settle();
        // Until the user agrees, no fragment is added and the content container stays empty, so
        // the home tabs wait on consent.
        assertTrue(consentShowing());
        assertTrue(first.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.layout_content)).getChildCount());

        // Agreeing records consent in AccountManager and lets the home tabs load; the hot list is
        // then awaited by a spot name the stub serves.
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.textView_agree).performClick();
        assertFalse(consentShowing());
        assertTrue(AccountManager.getInstance().isAgreeProtocol());
        idleUntil(() -> hotNames(first).contains("西湖垂钓中心"));
        assertTrue(hotNames(first).containsAll(Arrays.asList("钱塘江野钓点", "余杭黑坑塘", "千岛湖钓场", "松花江冬钓场")));
        // Each click in tabs shows the fragment at the matching index in shown: product shows
        // tags[1], dynamic tags[2], and fishing tags[0]. After every click exactly that one is
        // visible and the other two are hidden, not removed.
        String[] tags = {"fishing", "product", "dynamic"};
        int[] tabs = {R.id.tab_product, R.id.tab_dynamic, R.id.tab_fishing};
        int[] shown = {1, 2, 0};
        assertTrue(first.getSupportFragmentManager().findFragmentByTag("fishing") instanceof FishingFragment);
        for (int t = 0; t < tabs.length; t++) {
            first.findViewById(tabs[t]).performClick();
            settle();
            for (int i = 0; i < tags.length; i++) {
                Fragment f = first.getSupportFragmentManager().findFragmentByTag(tags[i]);
                assertEquals(tags[i], i == shown[t], f.isVisible());
                assertEquals(tags[i], i != shown[t], f.isHidden());
            }
        }
        // The config comes from its own request, so it is awaited separately; its contact is the
        // value the stub seeds.
        idleUntil(() -> AccountManager.getInstance().getConfigInfo() != null);
        assertEquals("400-800-0000", AccountManager.getInstance().getConfigInfo().getContact());

        // A second launch keeps the consent stored by the first, so no dialog appears and the
        // fishing tab is shown first.
        MainActivity second = launch();
        idleUntil(() -> hotNames(second).contains("西湖垂钓中心"));
        assertFalse(consentShowing());
        assertTrue(second.getSupportFragmentManager().findFragmentByTag("fishing").isVisible());
    }

    @Test
    public void loginThroughCaptchaAndSmsCode() {
        LoginActivity.start(app);
        LoginActivity login = next(LoginActivity.class).get();
        String phone = "13800000002";
        type(login, R.id.edit_phone, phone);
        login.findViewById(R.id.tv_getCaptcha).performClick();
        TextView captcha = login.findViewById(R.id.tv_captcha);
        // Once the stub answers, the captcha shown is four characters; the test types it back into
        // the form as a user would.
        idleUntil(() -> captcha.getText().length() == 4);
        type(login, R.id.edit_captcha, captcha.getText().toString());
        login.findViewById(R.id.tv_sendCode).performClick();
        idleUntil(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS code is read from the stub, which records for each phone the code it would have
        // sent.
        type(login, R.id.edit_code, StubServer.lastSmsCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // A successful login finishes the screen and stores the user, whose phone equals the one
        // typed.
        idleUntil(login::isFinishing);
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(phone, AccountManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void loginToldOfEmptyFieldsAndWrongCodes() {
        LoginActivity.start(app);
        LoginActivity login = next(LoginActivity.class).get();
        // Each index pairs a button, the phone typed and the toast expected. With an empty phone,
        // both the captcha button and the SMS button stop at the phone check. With a phone, the
        // SMS button stops at the empty captcha and the login button at the empty SMS code. Each
        // toast is asserted right after the click, without idling, so these checks happen before
        // any request.
        int[] buttons = {R.id.tv_getCaptcha, R.id.tv_sendCode, R.id.tv_sendCode, R.id.tv_login};
        String[] phones = {"", "", "13800000001", "13800000001"};
        String[] toasts = {"请输入手机号", "请输入手机号", "请输入验证码", "请输入短信验证码"};
        for (int i = 0; i < buttons.length; i++) {
            type(login, R.id.edit_phone, phones[i]);
            login.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        login.findViewById(R.id.tv_getCaptcha).performClick();
        TextView captcha = login.findViewById(R.id.tv_captcha);
        idleUntil(() -> captcha.getText().length() == 4);
        // The stub refuses a wrong captcha and then records no SMS code for the phone. A made-up
        // SMS code is refused too, leaving the screen open and the user logged out.
        type(login, R.id.edit_captcha, "wrong");
        login.findViewById(R.id.tv_sendCode).performClick();
        idleUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.lastSmsCode("13800000001"));
        type(login, R.id.edit_code, "000000");
        login.findViewById(R.id.tv_login).performClick();
        idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void protectedButtonOpensLoginWhenLoggedOutAndItsScreenWhenLoggedIn() throws Exception {
        // Consent is set first so MainActivity adds its tabs at once; earlier started intents are
        // then cleared so the next ones checked come only from the shake button.
        AccountManager.getInstance().setAgreeProtocol();
        MainActivity main = launch();
        settle();
        shadowOf(app).clearNextStartedActivities();
        Fragment fishing = main.getSupportFragmentManager().findFragmentByTag("fishing");
        fishing.getView().findViewById(R.id.tv_shakeDraw).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The gate starts LoginActivity and nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Logging in through the service calls and clicking the same button again now starts
        // ShakeActivity, so the gate reads the login state at click time.
        login("13800000001");
        fishing.getView().findViewById(R.id.tv_shakeDraw).performClick();
        assertEquals(ShakeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinkOpensWebPage() {
        launch();
        settle();
        // The consent dialog's text carries two clickable spans; clicking the first starts
        // WebActivity, which loads the URL checked below.
        TextView text = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.textView_html);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        WebActivity web = next(WebActivity.class).get();
        assertEquals("https://static.example/app/html/mf_YinSiXieYi_hw.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void linkUsShowsContactAndAboutFromServer() {
        // A bare Activity is enough as the caller that starts the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkUsActivity.start(host);
        LinkUsActivity linkUs = next(LinkUsActivity.class).get();
        TextView contact = linkUs.findViewById(R.id.tv_contact);
        // Contact and about text come from the server's config, so the test waits until the
        // contact field is filled.
        idleUntil(() -> contact.getText().length() > 0);
        assertEquals("400-800-0000", contact.getText().toString());
        assertEquals("我们为钓友提供钓场、赛事和渔具定制服务。", ((TextView) linkUs.findViewById(R.id.tv_aboutUs)).getText().toString());
    }

    @Test
    public void imageViewerOpensAtPositionWithIndicator() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The image URLs point at the stub's file route, built from the selritra.api.url system
        // property.
        String base = System.getProperty("selritra.api.url") + "/files/";
        ImageDetailActivity.start(host, new ArrayList<>(Arrays.asList(base + "spot-1.png", base + "spot-2.png", base + "spot-3.png")), 1);
        ImageDetailActivity viewer = next(ImageDetailActivity.class).get();
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        TextView indicator = viewer.findViewById(R.id.tv_indicator);
        // The start position is zero-based and the indicator one-based: position 1 of 3 shows
        // "2/3". Moving to 2 updates it to "3/3" right away, without idling.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
