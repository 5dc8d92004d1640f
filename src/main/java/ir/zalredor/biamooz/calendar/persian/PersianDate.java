/*
 * Holds a Persian (solar hijri) year, month and day, with setters that reject a day that does not
 * fit its month by throwing unchecked exceptions. The constructor sets the year first because the
 * month-12 limit depends on isLeapYear, then the month against a placeholder day, then the real
 * day.
 */
package ir.zalredor.biamooz.calendar.persian;

public class PersianDate extends DateBase {
    private int year;
    private int month;
    private int day;

    public PersianDate(int year, int month, int day) {
        this.setYear(year);
        // Day 1 fits every month, so setMonth's recheck of the current day cannot fail during
        // construction.
        this.day = 1;
        this.setMonth(month);
        this.setDay(day);
    }


    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        if(day < 1) {
            throw new DayOutOfRangeException("day "+day+" is out of range!");
        }
        if(this.month <= 6) {
            if(day > 31) {
                throw new DayOutOfRangeException("day "+day+" is out of range!");
            }
        } else if((this.month > 6) && (this.month <= 12)) {
            if(day > 30) {
                throw new DayOutOfRangeException("day "+day+" is out of range!");
            }
        }
        // Month 12 is narrowed below the 30 days allowed above: 30 days in a leap year and 29
        // otherwise.
        if((this.isLeapYear()) && (this.month == 12) && (day > 30)) {
            throw new DayOutOfRangeException("day "+day+" is out of range!");
        }
        if((!this.isLeapYear()) && (this.month == 12) && (day > 29)) {
            throw new DayOutOfRangeException("day "+day+" is out of range!");
        }
        this.day = day;
    }


    public int getMonth() {
        return this.month;
    }


    public void setMonth(int month) {
        if((month < 1) || (month > 12)) {
            throw new MonthOutOfRangeException("month "+month+" is out of range!");
        }
        // The current day is checked against the new month, and the old month is kept if it
        // does not fit.
        int oldMonth = this.month;
        this.month = month;
        try {
            this.setDay(this.day);
        } catch (DayOutOfRangeException e) {
            this.month = oldMonth;
            throw e;
        }
    }


    public int getYear() {
        return this.year;
    }


    public void setYear(int year) {
        if(year == 0) {
            throw new YearZeroException("Year 0 is invalid!");
        }
        this.year = year;
    }

    @Override
    public PersianDate clone() {
        return new PersianDate(this.getYear(), this.getMonth(), this.getDay());
    }

    public boolean isLeapYear() {
        // Example: 1399 gives epochBase 925, and 682 * 1437 mod 2816 is 66, below 682, so it is
        // leap; 1400 gives remainder 748, so it is not.
        int epochBase = (year > 0) ? year - 474 : year - 473;
        return (((682 * ((epochBase % 2820) + 474 + 38)) % 2816) < 682);
    }

}
