/*
 * Two-step dialog that collects a reservation date and then a time. The first confirm press swaps
 * the DatePicker for the TimePicker. The second press checks the chosen moment against the current
 * minute, then either shows an error toast or reports the moment to OnLivePTDateChangeListener and
 * closes. While building its content it limits the calendar to today onward. Where it can reach
 * the minute spinner, it cuts that spinner to six ten-minute entries, and mMinuteIndexed then
 * tells every later read and write that the spinner holds an index, not a minute.
 */
package com.privenex.polarismeeting.meeting.livept.reservation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.privenex.orangepolarismeeting.mobile.R;
import com.privenex.polarismeeting.common.dialog.CommonDialog;
import com.privenex.polarismeeting.common.util.SingleToast;

import java.lang.reflect.Field;
import java.util.Calendar;

public class LivePTDatePickerDialog extends CommonDialog implements TimePicker.OnTimeChangedListener
{
    private DatePicker mDataPicker = null;
    private TimePicker mTimePicker = null;
    private OnLivePTDateChangeListener mListener;
    /**
     * Starts in DATE, and onClick moves it to TIME once and never back, so the second confirm
     * press takes the submit branch.
     */
    private PICKER_MODE mMode = PICKER_MODE.DATE;
    private int mTheme = 0;
    private int mYear, mMonth, mDay, mHour, mMinute;
    private static final int TIME_PICKER_INTERVAL = 10;
    /**
     * Guards onTimeChanged against the event raised by its own setCurrentMinute call.
     */
    private boolean mIgnoreEvent = false;
    /**
     * Set only by setMinuteSpinner; when true the TimePicker's minute is an index from 0 to 5 that
     * must be multiplied or divided by TIME_PICKER_INTERVAL.
     */
    private boolean mMinuteIndexed = false;
    private static final String[] DISPLAYED_MINS = {"0", "10", "20", "30", "40", "50"};

    private enum PICKER_MODE {
        DATE,
        TIME
    };

    /**
     * @brief LivePT Date Picker Dialog
     * @param mContext view context
     * @param mYear current year
     * @param mMonth current month
     * @param mDay current day
     * @param mHour current hour
     * @param mMinute current minute
     * @param onLivePTDateChangeListener
     */
    public LivePTDatePickerDialog(Context mContext, int mYear, int mMonth, int mDay, int mHour, int mMinute, OnLivePTDateChangeListener onLivePTDateChangeListener)
    {
        super(mContext);

        this.mYear = mYear;
        // Stored zero-based because DatePicker months count from zero, so a caller's 3 becomes
        // index 2 for updateDate.
        this.mMonth = mMonth - 1;
        this.mDay = mDay;
        this.mHour = mHour;
        this.mMinute = mMinute;
        this.mListener = onLivePTDateChangeListener;

        // Restored in onDismiss after onContentView overrides the context theme; a value of 0
        // means the application declares no theme, and the restore is skipped.
        mTheme = mContext.getApplicationInfo().theme;    // save current theme
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.popup_left_button:
                closeDialog();
                break;

            case R.id.popup_right_button:
                // The first confirm press only swaps the pickers; nothing is validated or reported
                // until the time step.
                if (mMode == PICKER_MODE.DATE)
                {
                    mMode = PICKER_MODE.TIME;
                    mDataPicker.setVisibility(View.GONE);
                    mTimePicker.setVisibility(View.VISIBLE);
                }
                else
                {
                    Calendar today = Calendar.getInstance();
                    Calendar reservation = Calendar.getInstance();

                    // Seconds and milliseconds are cleared on both calendars so the comparison
                    // works at minute precision: at 14:07:30 a choice of 14:00 today fails, 14:10
                    // passes, and 14:07 itself is not before now and passes.
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    reservation.set(Calendar.SECOND, 0);
                    reservation.set(Calendar.MILLISECOND, 0);

                    // When the minute spinner was set up it holds an index into DISPLAYED_MINS, so
                    // index 3 becomes 3 * 10 = 30 minutes. Otherwise it holds the real minute.
                    if(mMinuteIndexed)
                        reservation.set(mDataPicker.getYear(), mDataPicker.getMonth(), mDataPicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()*TIME_PICKER_INTERVAL);
                    else
                        reservation.set(mDataPicker.getYear(), mDataPicker.getMonth(), mDataPicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());

                    if(reservation.before(today))    // compare with reservation time
                    {
                        SingleToast.showLongToast(mContext, R.string.viewer_livept_reservation_date_error);
                        // Breaking here leaves the dialog open on the time step so another time
                        // can be picked.
                        break;
                    }

                    if (mListener != null)
                    {
                        if(mMinuteIndexed)
                            mListener.OnLivePTDateChange(mDataPicker.getYear(), mDataPicker.getMonth(), mDataPicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                        else
                            mListener.OnLivePTDateChange(mDataPicker.getYear(), mDataPicker.getMonth(), mDataPicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                    }

                    closeDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * @brief set content's layout
     */
    @Override
    protected View onContentView(View root)
    {
        mContext.setTheme(android.R.style.Theme_Black);    // black theme
        // Clears dimming so the screen behind the dialog is not darkened.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View frame = inflater.inflate(R.layout.popup_livept_datepicker, (ViewGroup)root);

        mDataPicker = (DatePicker)frame.findViewById(R.id.livept_datepicker);
        mTimePicker = (TimePicker)frame.findViewById(R.id.livept_timepicker);

        mDataPicker.setVisibility(View.VISIBLE);
        mTimePicker.setVisibility(View.GONE);

        // 달력 최소값을 오늘로 제한
        final Calendar today = Calendar.getInstance();
        // Midnight of today is used so the whole current day stays selectable.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long time = today.getTimeInMillis();

        // setMinDate exists from API 11; older platforms instead get a change listener that snaps
        // any earlier date back to today.
        if(Build.VERSION.SDK_INT >= 11)
            mDataPicker.setMinDate(time);
        else
        {
            final int y = today.get(Calendar.YEAR);
            final int m = today.get(Calendar.MONTH);
            final int d = today.get(Calendar.DAY_OF_MONTH);

            mDataPicker.init(y, m, d, new DatePicker.OnDateChangedListener()
            {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    Calendar date = Calendar.getInstance();
                    // date keeps the current time of day while today sits at midnight, so picking
                    // today itself fails the after check and only earlier days are reset.
                    date.set(year, monthOfYear, dayOfMonth);

                    if(today.after(date))
                    {
                        view.init(y, m, d, this);
                    }
                }
            });
        }

        // 시간은 10분 간격 Display
        NumberPicker startMinSpiner = getMinuteSpinner(mTimePicker);

        // The minute spinner is looked up by reflection first, then by the system "minute" view
        // id. If neither is found on API 11 and up, the spinner keeps 0-59 and the minute is
        // used as the real minute.
        if(startMinSpiner != null)
        {
            setMinuteSpinner(startMinSpiner);
        }
        else if(Build.VERSION.SDK_INT < 11)
        {
            mTimePicker.setOnTimeChangedListener(this);
        }
        else    // 3.0 이상
        {
            NumberPicker startMinSpinerEx = getMinuteSpinnerEx(mTimePicker);

            if(startMinSpinerEx != null)
                setMinuteSpinner(startMinSpinerEx);
        }

        // The initial values are applied only after the minute spinner is configured, because the
        // conversion below depends on mMinuteIndexed.
        mDataPicker.updateDate(mYear, mMonth, mDay);
        mTimePicker.setCurrentHour(mHour);

        int currentMinute = 0;

        // With an indexed spinner 40 becomes index 4, and 45 also becomes 4 by integer division
        // and shows as 40; a minute of 0 stays 0 in both modes.
        if(mMinute != 0)
        {
            if(mMinuteIndexed)
                currentMinute = mMinute / TIME_PICKER_INTERVAL;
            else
                currentMinute = mMinute;
        }

        mTimePicker.setCurrentMinute(currentMinute);

        // 키보드 수정 방지
        mDataPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        return frame;
    }

    @Override
    protected void onInitialized()
    {

    }

    /**
     * @brief setting dialog title text
     */
    @Override
    protected String setTitleText()
    {
        return mContext.getString(R.string.viewer_livept_reservation_date_picker_title);
    }

    /**
     * @brief you can't close dialog at outside screen
     */
    @Override
    protected boolean getCanceledOnTouchOutside()
    {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (mTheme != 0)
            mContext.setTheme(mTheme);    // restore theme

        super.onDismiss(dialog);
    }

    private NumberPicker getMinuteSpinner(TimePicker t)
    {
        try
        {
            // Reads the TimePicker's private mMinuteSpinner field by reflection; any failure, such
            // as the field not existing on this platform, yields null so the caller tries the next
            // approach.
            Field f = t.getClass().getDeclaredField("mMinuteSpinner");
            f.setAccessible(true);

            return (NumberPicker) f.get(t);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private NumberPicker getMinuteSpinnerEx(TimePicker t)
    {
        try
        {
            // getIdentifier returns 0 when the platform has no such id, which is treated as not
            // found.
            final int minute_numberpicker_id = Resources.getSystem().getIdentifier("minute", "id", "android");

            if(minute_numberpicker_id == 0)
                return null;

            NumberPicker mMinutePicker = null;
            mMinutePicker = (NumberPicker) mTimePicker.findViewById(minute_numberpicker_id);

            return mMinutePicker;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void setMinuteSpinner(NumberPicker numberPicker)
    {
        // Limits the spinner to indexes 0 to 5 labelled by DISPLAYED_MINS and wraps it so 50 rolls
        // to 0; setting mMinuteIndexed here makes every later read multiply by
        // TIME_PICKER_INTERVAL.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(DISPLAYED_MINS.length - 1);
        numberPicker.setDisplayedValues(DISPLAYED_MINS);
        numberPicker.setWrapSelectorWheel(true);
        mMinuteIndexed = true;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        if(mIgnoreEvent)
            return;

        // Registered only below API 11 when reflection found no spinner, and snaps the real minute
        // to a multiple of ten. Stepping up from 20 gives 21, offset 1, so it moves to 30.
        // Stepping down from 30 gives 29, offset 9, so it falls to 20. 51 would reach 60 and wraps
        // to 0.
        if(minute % TIME_PICKER_INTERVAL != 0)
        {
            int offset = minute % TIME_PICKER_INTERVAL;
            minute     -= offset;

            // stepping up by one minute jumps to the next interval
            if(offset == 1)
                minute += TIME_PICKER_INTERVAL;

            if(minute == 60)
                minute = 0;

            // setCurrentMinute raises onTimeChanged again; the flag makes that nested call return
            // at once.
            mIgnoreEvent = true;

            view.setCurrentMinute(minute);

            mIgnoreEvent = false;
        }
    }
}
