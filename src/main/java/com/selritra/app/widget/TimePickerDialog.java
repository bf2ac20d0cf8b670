package com.selritra.app.widget;

import android.content.Context;

/**
 * The platform time picker dialog; its nested OnTimeSetListener is inherited.
 */
public class TimePickerDialog extends android.app.TimePickerDialog {

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
