/*
 * Screen that holds the user's competitions as tabbed pages. start opens it from any context, and
 * initView sets the layout, binds the views and links a pager adapter to the tab layout.
 */
package com.selritra.app.view.competition.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.widget.tablayout.SuperTabLayout;

public class MyCompetitionActivity extends BaseActivity {
    @BindView(R.id.tab_competition)
    SuperTabLayout tabLayout;
    @BindView(R.id.vp_content)
    ViewPager viewPager;
    @BindView(R.id.tv_title)
    TextView titleTV;
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyCompetitionActivity.class);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_competition_mine);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        // Must follow setContentView, since the fields are looked up in the content just set;
        // titleTV is used only after this.
        ButterKnife.bind(this);
        titleTV.setText("我的赛事");
        // Only the visible page's fragment is resumed; the other pages stay at most started.
        CompetitionPagerAdapter pagerAdapter = new CompetitionPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }
}
