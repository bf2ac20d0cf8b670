/*
 * Binds the text view field of a drop-down row holder to the view found in a given row, and unbind
 * clears it again.
 */
package com.selritra.app.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritra.app.R;

public class DropDownMenu$ListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DropDownMenu.ListViewAdapter.ViewHolder target;

  public DropDownMenu$ListViewAdapter$ViewHolder_ViewBinding(DropDownMenu.ListViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dropDownMenuItemTv = Utils.findRequiredViewAsType(source, R.id.drop_down_menu_item_tv, "field 'dropDownMenuItemTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DropDownMenu.ListViewAdapter.ViewHolder target = this.target;
    // Unbinding nulls the stored target, so a second unbind call throws here instead of touching
    // the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dropDownMenuItemTv = null;
  }
}
