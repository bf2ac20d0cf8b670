/*
 * Binds the launch-competition screen's views into fields of LaunchCompetitionActivity, sends
 * clicks on ten views to its single onViewClick method, and undoes all of this in unbind. The
 * constructor looks up each view by resource id under a source view and casts it to the field's
 * type. It also keeps each clickable view in a view7f0b field so that unbind can later detach that
 * view's listener. unbind may run at most once after construction: it clears the activity's fields
 * and every listener, and a second call throws.
 */
package com.selritra.app.view.competition.launch;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selritra.app.R;
import com.selritra.app.widget.SpreadGridView;

public class LaunchCompetitionActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared and makes any further
   * unbind throw.
   */
  private LaunchCompetitionActivity target;

  /**
   * Each of the ten view fields below holds one clickable view so that unbind can remove its
   * listener; the activity never sees these fields.
   */
  private View view7f0b02ec;

  private View view7f0b02ed;

  private View view7f0b0318;

  private View view7f0b0319;

  private View view7f0b0198;

  private View view7f0b014d;

  private View view7f0b0157;

  private View view7f0b0156;

  private View view7f0b0168;

  private View view7f0b0167;

  public LaunchCompetitionActivity_ViewBinding(LaunchCompetitionActivity target) {
    // Uses the window's decor view as the lookup root, so every id must already be inflated in the
    // activity's hierarchy when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LaunchCompetitionActivity_ViewBinding(final LaunchCompetitionActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error quoting the description string if the id is missing or the
    // view is not of the given class. A layout change that drops or retypes one of these views
    // therefore breaks the screen when binding runs.
    target.titleV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleV'", TextView.class);
    target.actionTV = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'actionTV'", TextView.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'nameEdit'", EditText.class);
    target.addressEdit = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'addressEdit'", EditText.class);
    target.locationTV = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'locationTV'", TextView.class);
    target.personCountEdit = Utils.findRequiredViewAsType(source, R.id.edit_personCount, "field 'personCountEdit'", EditText.class);
    target.sponsorNameEdit = Utils.findRequiredViewAsType(source, R.id.edit_sponsorName, "field 'sponsorNameEdit'", EditText.class);
    target.moneyEdit = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'moneyEdit'", EditText.class);
    target.chargeEdit = Utils.findRequiredViewAsType(source, R.id.edit_charge, "field 'chargeEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phoneEdit'", EditText.class);
    target.detailEdit = Utils.findRequiredViewAsType(source, R.id.edit_detail, "field 'detailEdit'", EditText.class);
    // The four time labels are both fields and click targets: each view is found once, cast for
    // the field, and also stored so it can be unbound.
    view = Utils.findRequiredView(source, R.id.tv_signStartTime, "field 'signStartTimeTV' and method 'onViewClick'");
    target.signStartTimeTV = Utils.castView(view, R.id.tv_signStartTime, "field 'signStartTimeTV'", TextView.class);
    view7f0b0319 = view;
    // All ten listeners forward to the same onViewClick, so that method must tell the views apart
    // by the clicked view's id. The debouncing listener ignores repeat taps that arrive before the
    // first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signEndTime, "field 'signEndTimeTV' and method 'onViewClick'");
    target.signEndTimeTV = Utils.castView(view, R.id.tv_signEndTime, "field 'signEndTimeTV'", TextView.class);
    view7f0b0318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gameStartTime, "field 'gameStartTimeTV' and method 'onViewClick'");
    target.gameStartTimeTV = Utils.castView(view, R.id.tv_gameStartTime, "field 'gameStartTimeTV'", TextView.class);
    view7f0b02ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gameEndTime, "field 'gameEndTimeTV' and method 'onViewClick'");
    target.gameEndTimeTV = Utils.castView(view, R.id.tv_gameEndTime, "field 'gameEndTimeTV'", TextView.class);
    view7f0b02ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, R.id.sgv_image, "field 'gridView'", SpreadGridView.class);
    // From here on the views are click targets only and get no field in the activity.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClick'");
    view7f0b014d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_location, "method 'onViewClick'");
    view7f0b0198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_gameStartTime, "method 'onViewClick'");
    view7f0b0157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_gameEndTime, "method 'onViewClick'");
    view7f0b0156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_signStartTime, "method 'onViewClick'");
    view7f0b0168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_signEndTime, "method 'onViewClick'");
    view7f0b0167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LaunchCompetitionActivity target = this.target;
    // Copying target to a local and nulling the field first makes a second unbind fail fast
    // instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view hierarchy.
    target.titleV = null;
    target.actionTV = null;
    target.nameEdit = null;
    target.addressEdit = null;
    target.locationTV = null;
    target.personCountEdit = null;
    target.sponsorNameEdit = null;
    target.moneyEdit = null;
    target.chargeEdit = null;
    target.phoneEdit = null;
    target.detailEdit = null;
    target.signStartTimeTV = null;
    target.signEndTimeTV = null;
    target.gameStartTimeTV = null;
    target.gameEndTimeTV = null;
    target.gridView = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    view7f0b0319.setOnClickListener(null);
    view7f0b0319 = null;
    view7f0b0318.setOnClickListener(null);
    view7f0b0318 = null;
    view7f0b02ed.setOnClickListener(null);
    view7f0b02ed = null;
    view7f0b02ec.setOnClickListener(null);
    view7f0b02ec = null;
    view7f0b014d.setOnClickListener(null);
    view7f0b014d = null;
    view7f0b0198.setOnClickListener(null);
    view7f0b0198 = null;
    view7f0b0157.setOnClickListener(null);
    view7f0b0157 = null;
    view7f0b0156.setOnClickListener(null);
    view7f0b0156 = null;
    view7f0b0168.setOnClickListener(null);
    view7f0b0168 = null;
    view7f0b0167.setOnClickListener(null);
    view7f0b0167 = null;
  }
}
