package ir.zalredor.biamooz.calendar.persian;

/**
 * Static conversions between Persian (solar hijri) dates and Julian day numbers.
 */
public final class PersianConverter {


    /**
     * Floors the given value and returns it as a long.
     * @param d double which must be floored
     * @return long value, floored version of d
     */
    private static long floorToLong(double d) {
        // Flooring before the cast rounds negatives down: -0.5 becomes -1, where a plain cast
        // would give 0.
        return (long)Math.floor(d);
    }


    /**
     * Returns the julian day of the given persian (solar hijri) date
     * @param year given persian year
     * @return Julian day of the given persian date
     */
    public static long persianToJulianDay(int year, int month, int day)
    {
        // There is no year 0, so negative years shift by one less: year -1 maps to -474 and year 1
        // to -473, keeping them adjacent.
        long epochBase = (year >= 0) ?
                year - 474  // for positive year
                : year - 473; // for negative year
        // Days before the month use 31 per month up to month 7 and 30 per month plus 6 after that.
        // Both branches give 186 for month 7. 1029983 is the day count of one 2820-year cycle.
        return day + (  month<=7  ?  (month-1)*31 : (  (month-1)*30 + 6  )  )
                + (682*(epochBase%2820 + 474) - 110) / 2816
                + (epochBase % 2820 + 473)*365
                + epochBase / 2820 * 1029983
                + 1948320;
    }


    /**
     * Converts a date before the 1582 calendar reform to its Julian day value.
     * @return Julian day.
     */
    public static long gregorianToJulianDay(long year, long month, long day) {
        return (367 * year - 7 * (year + 5001 + (month - 9) / 7) / 4
                + 275 * month / 9 + day  + 1729777);
    }



    /**
     * Returns corresponding Julian day value of given date.
     * @return julian day.
     */
    public static long toJulianDay(GregorianDate date) {
        long year = date.getYear();
        long month = date.getMonth();
        long day = date.getDay();
        // Dates after 14 October 1582 use the Gregorian formula; earlier dates use the
        // Julian-calendar one.
        if((year > 1582) || (year == 1582 && month > 10) || (year == 1582 && month == 10 && day > 14)) {
            // (month - 14) / 12 is -1 for January and February and 0 otherwise, so those two
            // months count toward the previous year.
            return ((1461 * (year + 4800 + (month - 14) / 12)) / 4) + ((367 * (month - 2 - 12 * ((month - 14) / 12))) / 12) - ((3 * ((year + 4900 + ((month - 14) / 12)) / 100)) / 4) + day - 32075;
        } else {
            return  gregorianToJulianDay(year,month,day);
        }
    }


    /**
     * Converts a Julian day value to the corresponding persian (solar hijri) date.
     * @param julianDay given Julian day.
     * @return converted persian date.
     */
    public static PersianDate fromJulianDay(long julianDay) {
        // Counts days from 1/1/475, then splits off whole 1029983-day cycles below.
        long epochDays = julianDay - persianToJulianDay(475,1,1);
        long cycles  = epochDays / 1029983L;
        long cycleDays = epochDays % 1029983L;
        long cycleYear = 0;
        if(cycleDays == 1029982L) { // last day of a 2820-year cycle
            cycleYear = 2820;
        } else {
            long approxYear = cycleDays / 366;
            double fraction = (2134*approxYear + 2816*(cycleDays%366) + 2815);
            fraction = fraction / 1028522.0;
            cycleYear = approxYear + floorToLong(fraction) + 1;
        }
        int year = (int) (cycleYear + (2820 * cycles) + 474);
        // Skips year 0 the same way persianToJulianDay does, so results at or below zero move down
        // by one.
        if (year <= 0) year--;
        long dayOfYear = julianDay - persianToJulianDay(year, 1, 1) + 1;
        // The first 186 days fall in 31-day months and the rest in 30-day months. Day 186 gives
        // ceil(186/31) = 6, and day 187 gives ceil(181/30) = 7.
        int month = (int) (dayOfYear <= 186 ? Math.ceil(dayOfYear/31.0) : Math.ceil((dayOfYear-6)/30.0));
        int day = (int) (julianDay - persianToJulianDay(year, month, 1)) + 1;
        return new PersianDate(year, month, day);
    }


    /**
     * Converts a given date from Gregorian representation to persian (solar hijri).
     * @param gr given Gregorian date to convert.
     * @return Converted date as a solar hijri date.
     */
    public static PersianDate gregorianToPersian(GregorianDate gr) {
        // Goes through the Julian day number so both calendars meet on one shared day count.
        return fromJulianDay(toJulianDay(gr));
    }



}
