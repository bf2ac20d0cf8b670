/*
 * Lets the user choose how many lots to draw, then starts the shake draw with that count. The
 * count field restyles itself as it changes: empty text is 22dip normal weight, any text is 26dip
 * bold. The plus and minus buttons parse the field and step it only within 2 to 99, the range
 * ShakingActivity.start accepts. The action button logs an analytics event with the count and then
 * hands that count to ShakingActivity.start.
 */
package com.selritra.app.view.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.LinkUsActivity;

/**
 * 摇摇抽签
 */

public class ShakeActivity extends BaseActivity {
    /**
     * 打开摇一摇抽签页面
     */
    public static void start(Context context) {
        // With no context nothing is started and no error is raised.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShakeActivity.class);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK for it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shake);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(R.id.tv_title);
        title.setText("摇一摇抽签");
        EditText editCount = findViewById(R.id.edit_count);
        editCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows its hint at the smaller normal style; the first typed digit
                // switches it to the larger bold style, and clearing it switches back.
                if (s == null || s.length() == 0) {
                    editCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    editCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    editCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    editCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });
        findViewById(R.id.tv_action).setOnClickListener(v -> {
            String countString = editCount.getText().toString();
            // An empty field only shows a toast asking for the head count; nothing is logged or
            // started.
            if (TextUtils.isEmpty(countString)) {
                toast("请输入人数");
                return;
            }
            // ShakingActivity.start returns without opening anything for counts below 2 or above
            // 99, so typing 1 logs the event but no draw screen opens.
            int count = Integer.parseInt(countString);
            Analytics.onEvent("yaoyiyao_chouqian", new Analytics.Param().setParam("count", count));
            ShakingActivity.start(this, count);
        });
        findViewById(R.id.img_add).setOnClickListener(v -> {
            String countString = editCount.getText().toString();
            // With an empty field the plus button does nothing; it does not fill in a starting
            // value.
            if (TextUtils.isEmpty(countString)) {
                return;
            }
            int count = Integer.parseInt(countString);
            // The cap of 99 matches ShakingActivity's upper limit: 98 becomes 99, and 99 stays 99.
            if (count < 99) {
                count++;
                editCount.setText(count + "");
                // The caret is moved to the end of the new text so it sits after the last digit;
                // the minus handler does the same.
                editCount.setSelection(editCount.getText().length());
            }
        });
        findViewById(R.id.img_subtract).setOnClickListener(v -> {
            String countString = editCount.getText().toString();
            if (TextUtils.isEmpty(countString)) {
                return;
            }
            int count = Integer.parseInt(countString);
            // The minus button stops at 2, the smallest count ShakingActivity accepts.
            if (count > 2) {
                count--;
                editCount.setText(count + "");
                editCount.setSelection(editCount.getText().length());
            }
        });
        findViewById(R.id.tv_linkUs).setOnClickListener(v -> LinkUsActivity.start(ShakeActivity.this));
    }


}
