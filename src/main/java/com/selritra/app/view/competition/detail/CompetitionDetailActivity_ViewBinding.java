/*
 * Binds CompetitionDetailActivity's views and click handlers in ButterKnife's usual form. The
 * constructor looks up each annotated view by id, stores it in the activity's field, and routes
 * the five clickable views to onViewClick. unbind reverses all of this. The binding keeps the
 * clicked views itself so that their listeners can still be removed after the activity's fields
 * are cleared.
 */
package com.selritra.app.view.competition.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selritra.app.R;
import com.selritra.app.widget.SpreadListView;
import com.youth.banner.Banner;

public class CompetitionDetailActivity_ViewBinding implements Unbinder {
  private CompetitionDetailActivity target;

  private View imgBackView;
  private View viewActionView;
  private View layoutRuleView;
  private View imgScoreView;
  private View imgConditionView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity layout can be
   * found; setContentView must already have run.
   */
  public CompetitionDetailActivity_ViewBinding(CompetitionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompetitionDetailActivity_ViewBinding(final CompetitionDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has the wrong type, so a layout change fails at bind time rather than later.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTV'", TextView.class);
    target.addressTV = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'addressTV'", TextView.class);
    target.detailLV = Utils.findRequiredViewAsType(source, R.id.lv_detail, "field 'detailLV'", SpreadListView.class);
    target.actionTV = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'actionTV'", TextView.class);
    target.actionLayout = Utils.findRequiredView(source, R.id.layout_action, "field 'actionLayout'");
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_pic, "field 'banner'", Banner.class);
    target.indicatorTV = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'indicatorTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClick'");
    imgBackView = view;
    // DebouncingOnClickListener ignores a click that arrives before an earlier click has been
    // re-enabled, so a quick double tap does not run onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_action, "method 'onViewClick'");
    viewActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_rule, "method 'onViewClick'");
    layoutRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_score, "method 'onViewClick'");
    imgScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_condition, "method 'onViewClick'");
    imgConditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompetitionDetailActivity target = this.target;
    // Clearing target marks the binding as spent, so a second unbind throws instead of working on
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.nameTV = null;
    target.addressTV = null;
    target.detailLV = null;
    target.actionTV = null;
    target.actionLayout = null;
    target.banner = null;
    target.indicatorTV = null;

    // Listeners are detached so these views no longer hold a reference back to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    viewActionView.setOnClickListener(null);
    viewActionView = null;
    layoutRuleView.setOnClickListener(null);
    layoutRuleView = null;
    imgScoreView.setOnClickListener(null);
    imgScoreView = null;
    imgConditionView.setOnClickListener(null);
    imgConditionView = null;
  }
}
