/*
 * Collects the settings for a new event (a count, an optional code, disabled entries and a sort
 * choice) and submits them through BlackLaunchViewModel. The sort picker shows labels, and at
 * submit time the chosen label is mapped back to its server code through sortMap. Results come
 * back through the view model's LiveData: loading state and error messages update the screen, and
 * a non-null result opens the info screen for the created id and closes this one.
 */
package com.selritra.app.view.black.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.selritra.app.R;
import com.selritra.app.dialog.RollSelectDialog;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.black.info.BlackInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackLaunchActivity extends BaseActivity {

    private BlackLaunchViewModel blackLaunchViewModel;

    private RollSelectDialog rollSelectDialog;
    /**
     * Labels in the order the picker shows them; picker indexes point into this list.
     */
    private static List<String> sortList = new ArrayList<>();
    /**
     * Maps each label to the sort code sent in the request, and each label in sortList has an
     * entry here.
     */
    private static Map<String, String> sortMap = new HashMap<>();

    private static final String ID = "id";

    /**
     * initView reads the id back to send with the request; a null activity does nothing.
     */
    public static void start(Activity activity, String id) {
        if (activity == null) return;
        Intent intent = new Intent(activity, BlackLaunchActivity.class);
        intent.putExtra(ID, id);
        activity.startActivity(intent);
    }

    static {
        // Fills both tables once, when the class loads; the first entry of the list becomes the
        // default label.
        if (sortList.isEmpty()) {
            sortList.add("按重量");
            sortList.add("按尾数");
        }
        if (sortMap.isEmpty()) {
            sortMap.put("按重量", "ZL");
            sortMap.put("按尾数", "WS");
        }
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.activity_black_launch);
        blackLaunchViewModel = ViewModelProviders.of(this).get(BlackLaunchViewModel.class);
        final EditText code = findViewById(R.id.edit_code);
        final EditText count = findViewById(R.id.edit_count);
        final EditText disable = findViewById(R.id.edit_disable);
        final TextView sortView = findViewById(R.id.tv_sort);
        // Starts on the first label, so a user who never opens the picker submits ZL.
        sortView.setText(sortList.get(0));
        final View.OnClickListener listener = v -> {
            // The picker is built on the first tap and then reused, keeping its list and listener.
            if (rollSelectDialog == null) {
                rollSelectDialog = new RollSelectDialog(this);
                rollSelectDialog.setList(sortList);
                // Writes the label, not the code; the code is looked up only on submit.
                rollSelectDialog.setOnSelectedListener(index -> sortView.setText(sortList.get(index)));
            }
            rollSelectDialog.show();
        };
        findViewById(R.id.tv_sortChange).setOnClickListener(listener);
        findViewById(R.id.img_sortChange).setOnClickListener(listener);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is 14dp while empty and 16dp once something is typed.
                if (s == null || s.length() == 0) {
                    code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }
        });
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same size rule as the code field.
                if (s == null || s.length() == 0) {
                    count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }
        });
        disable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same size rule as the code field.
                if (s == null || s.length() == 0) {
                    disable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    disable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }
        });
        findViewById(R.id.tv_action).setOnClickListener(v -> {
            if (TextUtils.isEmpty(count.getText().toString())) {
                toast("请输入钓鱼位数");
                return;
            }
            // The field was checked as non-empty above, and the parsed value must then be at least
            // 1. Example: "0" is refused with a toast and nothing is sent.
            int countValue = Integer.parseInt(count.getText().toString());
            if (countValue < 1) {
                toast("钓鱼位数需要大于0");
                return;
            }
            // The code and disabled fields are sent as typed, possibly empty, and the sort code
            // comes from the label currently shown.
            blackLaunchViewModel.launchBlack(getIntent().getStringExtra(ID), countValue, code.getText().toString(), disable.getText().toString(), sortMap.get(sortView.getText().toString()));
        });
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("发起活动");
        //LIVE DATA
        blackLaunchViewModel.isLoadingLiveData.observe(this, this::updateLoadingState);
        blackLaunchViewModel.messageLiveData.observe(this, this::toast);
        // A null value, posted on error, is ignored here because the message arrives through
        // messageLiveData.
        blackLaunchViewModel.isSuccess.observe(this, ownBlackInfo -> {
            if (ownBlackInfo != null) {
                toast("发起活动成功");
                // The created id is turned into a string for the info screen, and finish removes
                // this form from the back stack.
                BlackInfoActivity.start(BlackLaunchActivity.this, "" + ownBlackInfo.getCreateHeikengId());
                finish();
            }
        });
    }

}
