/*
 * Builds the wheel from the layout in the constructor; setList fills it, and confirm hands the
 * wheel's current index to the listener, if any, before dismissing.
 */
package com.selritra.app.dialog;

import android.content.Context;

import com.selritra.app.R;
import com.selritra.app.widget.WheelView;

import java.util.List;

/**
 * Picks one entry of a list on a wheel; confirm reports the chosen index.
 */
public class RollSelectDialog extends BaseDialog {
    private final WheelView wheelView;
    private OnSelectedListener onSelectedListener;

    public RollSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_roll_select);
        wheelView = findViewById(R.id.wheel_roll);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (onSelectedListener != null) {
                // Only the index is reported, so the caller maps it back into the list it passed
                // to setList.
                onSelectedListener.onSelected(wheelView.getSelectedIndex());
            }
            dismiss();
        });
    }

    /**
     * Indexes reported on confirm refer to this list.
     */
    public void setList(List<String> list) {
        wheelView.setItems(list);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(int index);
    }
}
