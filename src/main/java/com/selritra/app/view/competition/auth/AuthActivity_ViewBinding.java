/*
 * Binds AuthActivity's four views and routes clicks on the sex row, the nation row and the action
 * button to onViewClick, which tells them apart by view id. The one-argument constructor looks
 * views up in the decor view, so it must run after setContentView. unbind undoes every assignment
 * and may be called only once.
 */
package com.selritra.app.view.competition.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selritra.app.R;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  private View view2131427738;

  private View view2131427748;

  private View view2131428051;

  public AuthActivity_ViewBinding(AuthActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails here at bind time.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'nameEdit'", EditText.class);
    target.sexTV = Utils.findRequiredViewAsType(source, R.id.edit_sex, "field 'sexTV'", TextView.class);
    target.nationTV = Utils.findRequiredViewAsType(source, R.id.edit_nation, "field 'nationTV'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
    // The view is kept in a field so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.layout_sex, "method 'onViewClick'");
    view2131427748 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // the action button does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_nation, "method 'onViewClick'");
    view2131427738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClick'");
    view2131428051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.sexTV = null;
    target.nationTV = null;
    target.titleTV = null;

    // Clearing the listeners drops their references to the activity.
    view2131427748.setOnClickListener(null);
    view2131427748 = null;
    view2131427738.setOnClickListener(null);
    view2131427738 = null;
    view2131428051.setOnClickListener(null);
    view2131428051 = null;
  }
}
