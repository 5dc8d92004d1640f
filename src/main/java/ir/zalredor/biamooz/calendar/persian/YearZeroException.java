/*
 * Unchecked exception that PersianDate.setYear throws when asked to store year 0.
 */
package ir.zalredor.biamooz.calendar.persian;

public class YearZeroException extends RuntimeException {
    public YearZeroException(String errorMessage) {
        super(errorMessage);
    }

}
