/*
 * Reads the bounds and the starting date from the fragment arguments once the view exists, applies
 * them to the DatePicker and waits for confirm or cancel. Both buttons dismiss, and confirm first
 * hands the picker's current date to the listener if one is set.
 */
package com.selritra.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selritra.app.R;

import java.util.Calendar;

/**
 * A date picker bounded by the "datepicker_start_date" and "datepicker_end_date" arguments and
 * opening on "datepicker_current_date" (all Calendar). Confirm reports year, 0-based month and
 * day, then dismisses.
 */
public class CustomDatePickerDialogFragment extends DialogFragment {
    /**
     * Not kept in the arguments, so it has to be set again if the system recreates the fragment.
     */
    private OnSelectedDateListener onSelectedDateListener;

    /**
     * Public no-argument constructor, which the fragment manager needs to recreate the fragment.
     */
    public CustomDatePickerDialogFragment() {
    }

    public void setOnSelectedDateListener(OnSelectedDateListener onSelectedDateListener) {
        this.onSelectedDateListener = onSelectedDateListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style is applied when the dialog is created, which happens
        // after onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_date_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        Bundle args = getArguments();
        if (args != null) {
            Calendar start = (Calendar) args.getSerializable("datepicker_start_date");
            Calendar current = (Calendar) args.getSerializable("datepicker_current_date");
            Calendar end = (Calendar) args.getSerializable("datepicker_end_date");
            // Each bound is optional; a missing argument leaves the picker's default limit in
            // place.
            if (start != null) {
                datePicker.setMinDate(start.getTimeInMillis());
            }
            if (end != null) {
                datePicker.setMaxDate(end.getTimeInMillis());
            }
            if (current != null) {
                // Calendar.MONTH is 0-based like DatePicker, so it passes through unchanged; for
                // example, March arrives as 2.
                datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
            }
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (onSelectedDateListener != null) {
                // getMonth is 0-based, so a caller that displays it must add one.
                onSelectedDateListener.onSelectedDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
            dismiss();
        });
    }

    public interface OnSelectedDateListener {
        void onSelectedDate(int year, int month, int day);
    }
}
