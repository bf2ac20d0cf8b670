/*
 * Lets the user publish a competition by collecting text fields, a location, four date-times and
 * up to nine images, then sending them to LaunchCompetitionVM when the action text is tapped.
 * Location and time choices go to the view model as soon as they are made, while the text fields
 * and image URIs are read only at submit time. Results from the location screen are handled here,
 * and every other result is forwarded to the image adapter. Each time is chosen through a date
 * dialog followed by a time dialog, bounded by its paired start or end time. The view model's
 * LiveData drives toasts, the loading state and closing on success.
 */
package com.selritra.app.view.competition.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.hms.maps.model.LatLng;
import com.selritra.app.R;
import com.selritra.app.dialog.CustomDatePickerDialogFragment;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.location.LocationHuaWeiActivity;
import com.selritra.app.widget.SpreadGridView;
import com.selritra.app.widget.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 发布比赛
 */
public class LaunchCompetitionActivity extends BaseActivity {
    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity.
     */
    private LaunchCompetitionVM launchCompetitionVM;

    @BindView(R.id.tv_location)
    TextView locationTV;
    @BindView(R.id.edit_detail)
    EditText detailEdit;
    @BindView(R.id.edit_address)
    EditText addressEdit;
    @BindView(R.id.edit_money)
    EditText moneyEdit;
    @BindView(R.id.edit_phone)
    EditText phoneEdit;
    @BindView(R.id.edit_name)
    EditText nameEdit;
    @BindView(R.id.edit_charge)
    EditText chargeEdit;
    @BindView(R.id.edit_sponsorName)
    EditText sponsorNameEdit;
    @BindView(R.id.edit_personCount)
    EditText personCountEdit;
    @BindView(R.id.tv_signStartTime)
    TextView signStartTimeTV;
    @BindView(R.id.tv_signEndTime)
    TextView signEndTimeTV;
    @BindView(R.id.tv_gameStartTime)
    TextView gameStartTimeTV;
    @BindView(R.id.tv_gameEndTime)
    TextView gameEndTimeTV;
    @BindView(R.id.tv_title)
    TextView titleV;
    @BindView(R.id.tv_action)
    TextView actionTV;
    @BindView(R.id.sgv_image)
    SpreadGridView gridView;

    private ImageUploadAdapter imageUploadAdapter;
    /**
     * Differs from the adapter's picker code 1, so onActivityResult can tell location results from
     * picker results.
     */
    private static final int REQUEST_CODE_LOCATION = 1013;

    /**
     * Last accepted value for each time; each is null until picked, and each bounds its partner's
     * dialog.
     */
    private Calendar signStartTime;
    private Calendar gameStartTime;
    private Calendar signEndTime;
    private Calendar gameEndTime;
    /**
     * One day in milliseconds, 86,400,000; the product fits in an int, and later multiplications
     * by this long field are done in long.
     */
    long day = 1000 * 60 * 60 * 24;

    /**
     * Created once and reused for every time field, with a new listener and new arguments set on
     * each use.
     */
    private CustomDatePickerDialogFragment customDatePickerDialogFragment;

    /**
     * Does nothing when given a null activity.
     */
    public static void start(Activity activity) {
        if (activity == null)
            return;
        activity.startActivity(new Intent(activity, LaunchCompetitionActivity.class));
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_launch_competition);
        ButterKnife.bind(this);
        titleV.setText("发布比赛");
        actionTV.setText("发布比赛");
        launchCompetitionVM = ViewModelProviders.of(this).get(LaunchCompetitionVM.class);
        // The listener reads imageUploadAdapter only when tapped, after initView has assigned it
        // below; every field goes to addContest as a raw string, while the location and times were
        // sent to the view model earlier.
        actionTV.setOnClickListener(view -> {
            launchCompetitionVM.addContest(nameEdit.getText().toString(),
                    addressEdit.getText().toString(),
                    personCountEdit.getText().toString(),
                    sponsorNameEdit.getText().toString(),
                    moneyEdit.getText().toString(),
                    chargeEdit.getText().toString(),
                    phoneEdit.getText().toString(),
                    detailEdit.getText().toString(),
                    imageUploadAdapter.getData());
        });
        imageUploadAdapter = new ImageUploadAdapter(this);
        gridView.setAdapter(imageUploadAdapter);
        // Messages become toasts, loading changes update the loading state, and any success
        // emission shows a notice and closes the screen.
        launchCompetitionVM.messageLiveData.observe(this, message -> toast(message));
        launchCompetitionVM.isLoadingLiveData.observe(this, isLoading -> updateLoadingState(isLoading, false));
        launchCompetitionVM.isLaunchSuccess.observe(this, aBoolean -> {
            toast("发布成功，等待审核结果");
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                if (resultCode == RESULT_OK) {
                    LatLng result = LocationHuaWeiActivity.parse(data);
                    if (result == null) {
                        locationTV.setText(null);
                    } else {
                        if (launchCompetitionVM != null)
                            launchCompetitionVM.updateLatLng(result);
                        locationTV.setText("已选择定位");
                    }
                }
                break;
            default:
                if (imageUploadAdapter != null)
                    imageUploadAdapter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @OnClick({R.id.img_back,
            R.id.layout_location,
            R.id.img_signStartTime,
            R.id.tv_signStartTime,
            R.id.img_signEndTime,
            R.id.tv_signEndTime,
            R.id.img_gameStartTime,
            R.id.tv_gameStartTime,
            R.id.img_gameEndTime,
            R.id.tv_gameEndTime
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.layout_location:
                LocationHuaWeiActivity.start(this, REQUEST_CODE_LOCATION);
                break;
            case R.id.img_signStartTime:
            case R.id.tv_signStartTime: {
                showDatePickDialog(null, signEndTime, signStartTime, new TimeSelectedListener() {
                    @Override
                    public void onSelected(String requestTime, String displayTime, Calendar calendar) {
                        // The view model gets the string with seconds, and the label gets the
                        // shorter one.
                        launchCompetitionVM.updateTime(LaunchCompetitionVM.SIGN_START, requestTime);
                        signStartTimeTV.setText(displayTime);
                        signStartTime = calendar;
                    }
                });
                break;
            }
            case R.id.img_signEndTime:
            case R.id.tv_signEndTime: {
                showDatePickDialog(signStartTime, null, signEndTime, new TimeSelectedListener() {
                    @Override
                    public void onSelected(String requestTime, String displayTime, Calendar calendar) {
                        launchCompetitionVM.updateTime(LaunchCompetitionVM.SIGN_END, requestTime);
                        signEndTimeTV.setText(displayTime);
                        signEndTime = calendar;
                    }
                });
                break;
            }
            case R.id.img_gameStartTime:
            case R.id.tv_gameStartTime: {
                showDatePickDialog(null, gameEndTime, gameStartTime, new TimeSelectedListener() {
                    @Override
                    public void onSelected(String requestTime, String displayTime, Calendar calendar) {
                        launchCompetitionVM.updateTime(LaunchCompetitionVM.GAME_START, requestTime);
                        gameStartTimeTV.setText(displayTime);
                        gameStartTime = calendar;
                    }
                });
                break;
            }
            case R.id.img_gameEndTime:
            case R.id.tv_gameEndTime: {
                showDatePickDialog(gameStartTime, null, gameEndTime, new TimeSelectedListener() {
                    @Override
                    public void onSelected(String requestTime, String displayTime, Calendar calendar) {
                        launchCompetitionVM.updateTime(LaunchCompetitionVM.GAME_END, requestTime);
                        gameEndTimeTV.setText(displayTime);
                        gameEndTime = calendar;
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the date dialog for one time field, then a time dialog. startTime and endTime are
     * exclusive bounds and may be null; selectedTime is the current value and serves as the
     * initial selection.
     */
    private void showDatePickDialog(Calendar startTime, Calendar endTime, Calendar selectedTime, TimeSelectedListener timeSelectedListener) {
        if (customDatePickerDialogFragment == null)
            customDatePickerDialogFragment = new CustomDatePickerDialogFragment();
        Bundle bundle = new Bundle();
        // 未给开始时间时以今天零点为基准
        Calendar baseTime;
        // baseTime only feeds the default upper bound of the date range below.
        if (startTime == null) {
            baseTime = Calendar.getInstance();
            baseTime.setTimeInMillis(System.currentTimeMillis());
            baseTime.set(Calendar.HOUR_OF_DAY, 0);
            baseTime.set(Calendar.MINUTE, 0);
            baseTime.set(Calendar.SECOND, 0);
            baseTime.set(Calendar.MILLISECOND, 0);
        } else {
            baseTime = startTime;
        }
        // A fresh copy, so editing in the dialogs never changes selectedTime itself; the listener
        // receives this copy and the caller stores it.
        Calendar currentTime = Calendar.getInstance();
        if (selectedTime == null) {
            currentTime.setTimeInMillis(System.currentTimeMillis());
        } else {
            currentTime.setTimeInMillis(selectedTime.getTimeInMillis());
        }
        customDatePickerDialogFragment.setOnSelectedDateListener(new CustomDatePickerDialogFragment.OnSelectedDateListener() {
            @Override
            public void onSelectedDate(int year, int month, int dayOfMonth) {
                // Sets the year, month and day from the date dialog, then opens a 24-hour time
                // dialog preset to the copy's hour and minute.
                currentTime.set(year, month, dayOfMonth);
                new TimePickerDialog(LaunchCompetitionActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        currentTime.set(Calendar.HOUR_OF_DAY, hour);
                        currentTime.set(Calendar.MINUTE, minute);
                        currentTime.set(Calendar.SECOND, 0);
                        currentTime.set(Calendar.MILLISECOND, 0);
                        // The chosen moment must be strictly after startTime and strictly before
                        // endTime; equal times are rejected with a toast and nothing is stored.
                        if (startTime != null && currentTime.getTimeInMillis() <= startTime.getTimeInMillis()) {
                            toast("结束时间需要大于开始时间");
                        } else if (endTime != null && currentTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
                            toast("开始时间需要小于结束时间");
                        } else {
                            // Produces one string with seconds for the view model and one with
                            // minutes and slashes for the label, both from the same moment.
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat f2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                            String s = f.format(currentTime.getTime());
                            String s2 = f2.format(currentTime.getTime());
                            timeSelectedListener.onSelected(s, s2, currentTime);
                        }
                    }


                }, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), true).show();
            }
        });
        // The date range starts at startTime, or now, and ends at endTime, or baseTime plus 90
        // days. With neither bound set, the end is midnight today plus 90 * 86,400,000 =
        // 7,776,000,000 ms; with startTime set, the end is startTime plus 90 days.
        long startMillis = startTime == null ? System.currentTimeMillis() : startTime.getTimeInMillis();
        long endMillis = endTime == null ? baseTime.getTimeInMillis() + this.day * 90 : endTime.getTimeInMillis();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endMillis);
        bundle.putSerializable("datepicker_start_date", start);
        // The date dialog opens on selectedTime when one exists, otherwise on the start of the
        // range.
        if (selectedTime != null) {
            bundle.putSerializable("datepicker_current_date", selectedTime);
        } else {
            bundle.putSerializable("datepicker_current_date", start);
        }
        bundle.putSerializable("datepicker_end_date", end);
        // The shared fragment's arguments are replaced before each show.
        customDatePickerDialogFragment.setArguments(bundle);
        customDatePickerDialogFragment.show(getSupportFragmentManager(), "CustomDatePickerDialogFragment");
    }

    /**
     * Receives the string passed to the view model, the display string and the chosen Calendar.
     */
    private interface TimeSelectedListener {
        void onSelected(String requestTime, String displayTime, Calendar calendar);
    }

}
