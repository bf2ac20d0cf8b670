/*
 * Spaces a two-column product grid. Even positions get 3dp on the right and odd positions 3dp on
 * the left, which makes a 6dp gap between the columns; every item also gets 6dp below it.
 */
package com.selritra.app.view.product;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.utils.DensityUtils;

public class ProductItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position yields -1, and -1 % 2 is -1 in Java, so such a view gets
        // only the bottom gap.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = outRect.right + DensityUtils.dip2px(parent.getContext(), 3);
        }
        if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.left = outRect.left + DensityUtils.dip2px(parent.getContext(), 3);
        }
        outRect.bottom = outRect.bottom + DensityUtils.dip2px(parent.getContext(), 6);
    }
}
