package ir.zalredor.biamooz.calendar.persian.helper;

import ir.zalredor.biamooz.calendar.persian.PersianDate;

import java.util.Arrays;
import java.util.List;

/**
 * Month lengths and names of the Persian (solar hijri) calendar. Months are 1-based.
 */
public class PersianMonths {

    /**
     * Months 1 to 6 have 31 days and 7 to 11 have 30. Esfand (12) has 30 in a leap year and 29
     * otherwise.
     */
    public static int getDaysInMonth(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return new PersianDate(year, 1, 1).isLeapYear() ? 30 : 29;
    }

    /**
     * The 12 month names, Farvardin first.
     */
    public static List<String> getMonthNames() {
        return Arrays.asList("فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
                "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند");
    }
}
