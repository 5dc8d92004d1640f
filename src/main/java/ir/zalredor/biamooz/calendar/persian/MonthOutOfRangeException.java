/*
 * Unchecked exception that PersianDate.setMonth throws for a month outside 1 to 12.
 */
package ir.zalredor.biamooz.calendar.persian;

public class MonthOutOfRangeException extends RuntimeException {
    public MonthOutOfRangeException(String errorMessage) {
        super(errorMessage);
    }

}
