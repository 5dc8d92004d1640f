/*
 * Empty abstract base type that PersianDate extends; it holds no state or behaviour.
 */
package ir.zalredor.biamooz.calendar.persian;

public abstract class DateBase
{

}
