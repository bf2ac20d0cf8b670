/*
 * Fills MyCompetitionActivity's three view fields from a root view and clears them again. The
 * one-argument constructor uses the activity's decor view as that root.
 */
package com.selritra.app.view.competition.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritra.app.R;
import com.selritra.app.widget.tablayout.SuperTabLayout;

public class MyCompetitionActivity_ViewBinding implements Unbinder {
  private MyCompetitionActivity target;

  @UiThread
  public MyCompetitionActivity_ViewBinding(MyCompetitionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCompetitionActivity_ViewBinding(MyCompetitionActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it has another type; the quoted text names the
    // field in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_competition, "field 'tabLayout'", SuperTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'viewPager'", ViewPager.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCompetitionActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.titleTV = null;
  }
}
