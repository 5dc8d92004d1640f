/*
 * Shows a bottom sheet of three number pickers for a birth date in the Persian calendar and hands
 * the chosen date to the subclass as a "year-month-day" string. The constructor only stores the
 * starting string. onCreate first computes today's Persian date and then wires the pickers, so
 * dateInfo is set before initViews reads it. The month picker works with zero-based indexes, while
 * both the input and the output strings use one-based months. One shared listener on the year and
 * month pickers narrows the day range whenever either of them changes.
 */
package ir.zalredor.biamooz.modules.forum.edit_profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.shawnlin.numberpicker.NumberPicker;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.calendar.persian.PersianConverter;
import ir.zalredor.biamooz.calendar.persian.GregorianDate;
import ir.zalredor.biamooz.calendar.persian.PersianDate;
import ir.zalredor.biamooz.calendar.persian.helper.PersianMonths;

import java.util.Calendar;

/**
 * Subclasses supply onDateSelected, which is the only way the dialog reports the choice.
 */
public abstract class BirthDatePickerDialog
        extends BottomSheetDialog
        implements View.OnClickListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * Today's date in the Persian calendar, used as the starting selection when no initial date is
     * given; it stays null until onCreate runs.
     */
    private PersianDate dateInfo;
    /**
     * Expected as "year-month-day" with a one-based month, for example "1370-5-12"; null or empty
     * means the pickers start at today.
     */
    private String initialDate;

    BirthDatePickerDialog(Activity activity, String initialDate) {
        super(activity, R.style.DarkBottomSheetTheme);
        setContentView(R.layout.dialog_birth_date);
        this.initialDate = initialDate;
    }

    private void initViews() {
        yearPicker = findViewById(R.id.birth_date_picker_np_year);
        monthPicker = findViewById(R.id.birth_date_picker_np_month);
        dayPicker = findViewById(R.id.birth_date_picker_np_day);

        yearPicker.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iran_yekan_fa_num_bold));
        yearPicker.setMinValue(1300);
        yearPicker.setMaxValue(1398);
        yearPicker.setOnValueChangedListener(valueChangeListener);

        monthPicker.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iran_yekan_fa_num_bold));
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setOnValueChangedListener(valueChangeListener);

        dayPicker.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iran_yekan_fa_num_bold));
        // Only the minimum is set here; the maximum depends on the year and month, so it is set
        // after both have their values.
        dayPicker.setMinValue(1);

        if (initialDate != null && initialDate.length() > 0) {
            // The string must have three numeric parts: "1370-5-12" gives year 1370, month picker
            // index 4 and day 12.
            String[] split = initialDate.split("-");
            yearPicker.setValue(Integer.parseInt(split[0]));
            monthPicker.setValue(Integer.parseInt(split[1]) - 1);
            dayPicker.setValue(Integer.parseInt(split[2]));
        } else {
            yearPicker.setValue(dateInfo.getYear());
            monthPicker.setValue(dateInfo.getMonth() - 1);
            dayPicker.setValue(dateInfo.getDay());
        }
        // The day range follows the year and month just set, since setting them in code does not
        // call the listener.
        dayPicker.setMaxValue(PersianMonths.getDaysInMonth(yearPicker.getValue(), monthPicker.getValue() + 1));

        // The names replace the numbers 0 to 11 shown on the month picker, so the list is expected
        // to hold twelve entries in month order.
        monthPicker.setDisplayedValues(PersianMonths.getMonthNames().toArray(new String[12]));
        findViewById(R.id.birth_date_btn_save).setOnClickListener(this);
    }

    /**
     * Receives the date in the same "year-month-day" form the constructor accepts, with a
     * one-based month.
     */
    abstract void onDateSelected(String date);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.birth_date_btn_save) {
            // Adds one back to the zero-based month index, so month picker value 0 with year 1370
            // and day 5 is sent as "1370-1-5".
            onDateSelected(yearPicker.getValue() + "-" + (monthPicker.getValue() + 1) + "-" + dayPicker.getValue());
            dismiss();
        }
    }

    // Keeps the day range matching the selected year and month
    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
            // Reads both pickers instead of the changed value, so one listener serves the year and
            // the month; year 1370 with month index 11 asks for getDaysInMonth(1370, 12).
            dayPicker.setMaxValue(PersianMonths.getDaysInMonth(yearPicker.getValue(), monthPicker.getValue() + 1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which falls back to this date when no initial date is given.
        dateInfo = PersianConverter.gregorianToPersian(new GregorianDate(Calendar.getInstance()));
        initViews();
    }
}
