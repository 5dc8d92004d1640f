package ir.zalredor.biamooz.calendar.persian;

import java.util.Calendar;

/**
 * A Gregorian date taken from a Calendar, as PersianConverter.gregorianToPersian expects it. The
 * month is 1-based (January is 1).
 */
public class GregorianDate extends DateBase {
    private int year;
    private int month;
    private int day;

    public GregorianDate(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
