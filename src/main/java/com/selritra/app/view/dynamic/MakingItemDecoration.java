/*
 * Adds 11dp of outer spacing to a horizontal list, to the left of the first item and the right of
 * the last; a single item gets both.
 */
package com.selritra.app.view.dynamic;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.utils.DensityUtils;

public class MakingItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds to whatever offsets the base call set instead of replacing them.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left += DensityUtils.dip2px(parent.getContext(), 11);
        }
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right += DensityUtils.dip2px(parent.getContext(), 11);
        }
    }
}
