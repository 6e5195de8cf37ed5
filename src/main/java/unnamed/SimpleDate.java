/*
 * Mutable calendar-field date with a 1-based month, built from a Date in the default time zone and
 * converted back with milliseconds zeroed. nextMonth, nextDay and addDays change the fields in
 * place and return this for chaining. nextDay rolls over using daysInMonth, and nextMonth clamps
 * the day to the new month's length.
 */
package unnamed;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SimpleDate {

    /**
     * Indexed 0 to 11, so daysInMonth reads month - 1.
     */
    public static final int[] DAYS_IN_MONTH =
            new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static final int[] DAYS_IN_MONTH_LEAP =
            new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    private SimpleDate() {
    }

    public SimpleDate(Date date) {
        this();
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based; adding 1 makes January 1, and toDate subtracts it
            // again.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
        }
    }

    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public long toMillis() {
        return toDate().getTime();
    }

    /**
     * Example: day 31 of January becomes February with the day clamped to 28, or 29 in a leap
     * year.
     */
    public SimpleDate nextMonth() {
        if (month < 12) {
            month++;
        } else {
            year++;
            month = 1;
        }
        int dim = daysInMonth(year, month);
        if (day > dim) {
            day = dim;
        }
        return this;
    }

    /**
     * Example: day 31 of December resets the day to 1, and nextMonth then moves to month 1 of the
     * next year.
     */
    public SimpleDate nextDay() {
        int dim = daysInMonth(year, month);
        if (day >= dim) {
            day = 1;
            nextMonth();
        } else {
            day++;
        }
        return this;
    }

    /**
     * Steps one day at a time, so the cost grows with n; n below 1 throws.
     */
    public SimpleDate addDays(int n, boolean resetHour) {
        if (n < 1) {
            throw new InvalidParameterException("n must not less than 1");
        }
        for (int i = 0; i < n; i++) {
            this.nextDay();
        }
        if (resetHour) {
            hour = 0;
            minute = 0;
            second = 0;
        }
        return this;
    }

    public static int daysInMonth(int year, int month) {
        boolean isLeapYear = new GregorianCalendar().isLeapYear(year);
        int[] dim = isLeapYear ? DAYS_IN_MONTH_LEAP : DAYS_IN_MONTH;
        // A month above 12 returns -1, and a month of 0 or below throws
        // ArrayIndexOutOfBoundsException.
        return month > dim.length ? -1 : dim[month - 1];
    }

    public static String todayString() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        // Month and day are not zero-padded, so single digits stay one character, as in Y-3-5.
        sb.append(year).append("-").append(month).append("-").append(day);
        return sb.toString();
    }
}
