/*
 * Adds 11 dp of extra bottom space under the last adapter item of a RecyclerView, leaving every
 * other item's offsets as the base class sets them.
 */
package com.selritra.app.view.fishing.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.utils.DensityUtils;

import java.util.Objects;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // requireNonNull throws if the RecyclerView has no adapter.
        if (position == Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1) {
            outRect.bottom += DensityUtils.dip2px(parent.getContext(), 11);
        }
    }
}
