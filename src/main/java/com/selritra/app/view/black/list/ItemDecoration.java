/*
 * Adds a top gap above the first row of a RecyclerView and leaves every other row at the base
 * class offsets.
 */
package com.selritra.app.view.black.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.utils.DensityUtils;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Adapter position 0 is the first row. Its top offset grows by 15 dp, converted to pixels
        // for this display.
        if (childAdapterPosition == 0) {
            outRect.top += DensityUtils.dip2px(parent.getContext(), 15);
        }
    }
}
