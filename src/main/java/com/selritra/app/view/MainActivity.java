/*
 * Hosts the three top-level pages in one container and switches them by hiding all but the chosen
 * one, with the bottom tab colours following. Nothing is added until the user agrees to the
 * protocol. proceed then adds the fragments once, shows the current tab and refreshes the stored
 * app config. After recreation, the chosen tab index comes back from the saved state and the
 * fragments are found again by their tags instead of being added twice. Each resume pushes the
 * stored user into the shared view model.
 */
package com.selritra.app.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.bean.AppConfig;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.utils.LogUtils;
import com.selritra.app.view.dynamic.DynamicFragment;
import com.selritra.app.view.fishing.FishingFragment;
import com.selritra.app.view.product.ProductFragment;

/**
 * Launcher: asks for privacy consent once, then hosts the three top-level fragments in one
 * container, switched by hide/show from the bottom bar.
 */
public class MainActivity extends BaseActivity {

    /**
     * Same order as fragments and tabs: 0 fishing, 1 product, 2 dynamic. Adding a page means
     * growing all three together.
     */
    private static final String[] TAGS = {"fishing", "product", "dynamic"};
    private static final String KEY_TAB = "tab";

    private MainViewModel mainViewModel;
    /**
     * Slots stay null until proceed adds the fragments or they are found by tag after recreation.
     */
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private TextView[] tabs;
    /**
     * Index of the shown tab: 0 on first start, restored from KEY_TAB after recreation.
     */
    private int current;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        tabs = new TextView[]{findViewById(R.id.tab_fishing), findViewById(R.id.tab_product), findViewById(R.id.tab_dynamic)};
        for (int i = 0; i < tabs.length; i++) {
            // A copy for each pass, since the lambda needs an effectively final value rather than
            // the loop variable.
            int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        // The fragment manager has already restored the fragments under their tags, so they are
        // looked up here. proceed then sees fragments[0] set and skips adding.
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt(KEY_TAB);
            for (int i = 0; i < TAGS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            }
        }
        if (AccountManager.getInstance().isAgreeProtocol()) {
            proceed();
        } else {
            // Fragments are added only after consent, so the location prompt cannot cover the dialog.
            new ProtocolDialog(this, () -> {
                AccountManager.getInstance().setAgreeProtocol();
                proceed();
            }).show();
        }
    }

    private void proceed() {
        // fragments[0] stands for all three, because they are created and added together in one
        // transaction.
        if (fragments[0] == null) {
            fragments[0] = FishingFragment.newInstance();
            fragments[1] = ProductFragment.newInstance("remd");
            fragments[2] = DynamicFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAGS.length; i++) {
                transaction.add(R.id.layout_content, fragments[i], TAGS[i]);
            }
            // commitNow attaches the fragments before showTab's own transaction hides and shows
            // them.
            transaction.commitNow();
        }
        showTab(current);
        // Runs on every pass through proceed; the result only replaces the stored config that
        // LinkUsActivity reads.
        loadConfig();
    }

    private void showTab(int index) {
        // Before consent the slots are null, so a tab tap does nothing and current keeps its
        // value.
        if (fragments[index] == null) {
            return;
        }
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // For index 1, the product tab turns colorPrimary while the fishing and dynamic tabs
            // turn colorWeak2.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.colorWeak2));
        }
        transaction.commit();
    }

    private void loadConfig() {
        NetHelper.getInstance().appService.config().enqueue(new ApiCallBack<AppConfig>() {
            @Override
            protected void onComplete() {
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // A failure is only logged, and any previously stored config stays in use.
                LogUtils.i("config", errorMsg);
            }

            @Override
            protected void onSuccess(AppConfig appConfig) {
                AccountManager.getInstance().saveConfigInfo(appConfig);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order progress page loads, and reloads after login or logout, on this value.
        mainViewModel.userInfoMutableLiveData.setValue(AccountManager.getInstance().getUserInfo());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, current);
    }
}
