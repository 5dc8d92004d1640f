package ir.zalredor.biamooz.calendar.persian;

/**
 * Unchecked; PersianDate throws this when a day does not fit the current month.
 */
public class DayOutOfRangeException extends RuntimeException {
    public DayOutOfRangeException(String errorMessage) {
        super(errorMessage);
    }

}
