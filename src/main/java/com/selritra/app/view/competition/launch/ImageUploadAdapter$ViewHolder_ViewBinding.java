/*
 * Wires an ImageUploadAdapter.ViewHolder to its cell. The constructor looks up the cover and
 * delete views, casts them into the holder's fields and routes their clicks to onViewClick; unbind
 * reverses all of it and may run only once.
 */
package com.selritra.app.view.competition.launch;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selritra.app.R;

public class ImageUploadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageUploadAdapter.ViewHolder target;

  private View coverView;

  private View deleteView;

  public ImageUploadAdapter$ViewHolder_ViewBinding(final ImageUploadAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.img_cover, "field 'coverImg' and method 'onViewClick'");
    target.coverImg = Utils.castView(view, R.id.img_cover, "field 'coverImg'", ImageView.class);
    coverView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching the holder, and both
    // views share the same onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'deleteImg' and method 'onViewClick'");
    target.deleteImg = Utils.castView(view, R.id.img_delete, "field 'deleteImg'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageUploadAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImg = null;
    target.deleteImg = null;

    coverView.setOnClickListener(null);
    coverView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
