/*
 * Displays a competition's rules text, passed in as an intent extra, under a fixed title. The text
 * sits in a TextView that scrolls by itself, and a back button behaves like the system back.
 */
package com.selritra.app.view.competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;

public class CompetitionRuleActivity extends BaseActivity {
    private static final String CONTENT = "content";

    /**
     * content is stored under the CONTENT key and read back unchanged by initView; a null activity
     * does nothing.
     */
    public static void start(Activity activity, String content) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CompetitionRuleActivity.class);
        intent.putExtra(CONTENT, content);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_competition_rule);
        findViewById(R.id.img_back).setOnClickListener(view -> {
            onBackPressed();
        });
        ((TextView) findViewById(R.id.tv_title)).setText("赛事章程");
        TextView contentV = findViewById(R.id.tv_content);
        // ScrollingMovementMethod lets long text scroll inside the TextView without a ScrollView.
        contentV.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentV.setText(getIntent().getStringExtra(CONTENT));
    }
}
