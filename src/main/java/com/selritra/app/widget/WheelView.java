package com.selritra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A non-wrapping wheel showing a list of texts; the selection is an index into that list.
 */
public class WheelView extends NumberPicker {
    private OnSelectedListener onSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected());
    }

    /**
     * Replaces the shown texts and selects the first one, without notifying the listener.
     */
    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[0]));
        setWrapSelectorWheel(false);
        setValue(0);
    }

    public int getSelectedIndex() {
        return getValue();
    }

    /**
     * Selects an index and notifies the listener if the selection changed.
     */
    public void setSelectedIndex(int index) {
        if (index != getValue()) {
            setValue(index);
            notifySelected();
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private void notifySelected() {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(getValue());
        }
    }

    public interface OnSelectedListener {
        void onSelected(int index);
    }

    public interface WheelViewData {
        String getValue();

        String getKey();
    }
}
