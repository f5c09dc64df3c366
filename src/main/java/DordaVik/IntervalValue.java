package DordaVik;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * An INTERVAL value of a statement, which date arithmetic adds to or takes from a date-time.
 */
abstract class IntervalValue implements Cloneable {
    public abstract int getHours();

    public abstract int getMinutes();

    public abstract int getSeconds();

    public abstract int getMillis();

    public abstract long getNanos();

    /**
     * The interval as a time of day after midnight, in the default time zone.
     */
    public abstract Time toTime();

    public abstract void setHours(int value);

    public abstract void setMinutes(int value);

    public abstract void setSeconds(int value);

    public abstract void setMillis(int value);

    public abstract IntervalValue copy();

    public abstract String format(FormatOptions options);

    /**
     * Intervals of kinds that do not compare with each other compare by their text.
     */
    public int compareInterval(IntervalValue other) {
        // Both sides are written the same way, days first after a space, so the order is that of
        // the text, not of the length.
        return format(new FormatOptions(1, " ")).compareTo(other.format(new FormatOptions(1, " ")));
    }

    /**
     * The interval's whole length in milliseconds.
     */
    public long toMillis() {
        // toTime gives the interval as a local time after midnight, so adding the raw offset of
        // the default zone gives the length from zero. E.g. at UTC+1, 2 hours is a Time of 3600000
        // ms, plus 3600000 is 7200000.
        return toTime().getTime() + TimeZone.getDefault().getRawOffset();
    }

    /**
     * The date-time moved forward, or back when minus, by the interval.
     */
    public Timestamp addTo(Timestamp time, boolean minus) {
        return new Timestamp(time.getTime() + (minus ? -toMillis() : toMillis()));
    }

    /**
     * The interval of INTERVAL 'n' unit: DAY, HOUR, MINUTE or SECOND ('d hh:mm:ss' for DAY TO
     * SECOND).
     */
    static IntervalValue of(IntervalNode node) throws ActionException {
        String amount = node.getAmount().trim();
        // A leading minus sign is taken off and becomes the sign of the whole interval.
        boolean negative = amount.startsWith("-");
        if (negative) {
            amount = amount.substring(1).trim();
        }
        try {
            String unit = node.getUnit().toUpperCase();
            // An amount with a space reads 'd h[:m[:s]]', e.g. '2 03:15' is 2 days, 3 hours and 15
            // minutes.
            if (unit.startsWith("DAY") && amount.contains(" ")) {
                String[] dayTime = amount.split("\\s+");
                String[] hms = dayTime[1].split(":");
                return new DayTimeInterval(negative, Integer.parseInt(dayTime[0]), Integer.parseInt(hms[0]), hms.length > 1 ? Integer.parseInt(hms[1]) : 0, hms.length > 2 ? Integer.parseInt(hms[2]) : 0, 0);
            }
            int n = Integer.parseInt(amount);
            // A trailing S is dropped, so DAYS, HOURS, MINUTES, SECONDS and WEEKS are taken too.
            switch (unit.replaceAll("S$", "")) {
            case "DAY":
                return new DayTimeInterval(negative, n, 0, 0, 0, 0);
            case "HOUR":
                return new DayTimeInterval(negative, 0, n, 0, 0, 0);
            case "MINUTE":
                return new DayTimeInterval(negative, 0, 0, n, 0, 0);
            case "SECOND":
                return new DayTimeInterval(negative, 0, 0, 0, n, 0);
            case "WEEK":
                // A week is seven days: '2' WEEK is 14 days.
                return new DayTimeInterval(negative, 7 * n, 0, 0, 0, 0);
            // Any other unit, e.g. MONTH, falls through to the error.
            default:
                break;
            }
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // reported below
        }
        // Reached for an unknown unit and for an amount that is not a whole number.
        throw ErrorFactory.create(AuthType.SQL, "The interval {0} is not valid.", node.toString());
    }

    /**
     * Replaces the hour of the day and keeps days, minutes and seconds: withHours(90061, 5) is
     * 90061 - 3600 + 18000 = 104461, that is 1 day 05:01:01.
     */
    protected static int withHours(int seconds, int hours) {
        return seconds - (seconds / 3600 % 24) * 3600 + hours * 3600;
    }

    /**
     * Replaces the minute of the hour: withMinutes(3725, 0) is 3725 - 120 = 3605.
     */
    protected static int withMinutes(int seconds, int minutes) {
        return seconds - (seconds / 60 % 60) * 60 + minutes * 60;
    }

    /**
     * Replaces the second of the minute: withSeconds(125, 7) is 125 - 5 + 7 = 127.
     */
    protected static int withSeconds(int seconds, int value) {
        return seconds - seconds % 60 + value;
    }

    /**
     * The seconds and nanoseconds with the milliseconds part replaced.
     */
    protected static int[] withMillis(int seconds, int nanos, int millis) {
        // The part below one millisecond is kept: nanos 123456789 with millis 5 gives 5456789.
        return new int[] { seconds, nanos % 1000000 + millis * 1000000 };
    }

    /**
     * Appends nanoseconds as a fraction of a second, without trailing zeros.
     */
    protected static void appendFraction(StringBuilder out, int nanos) {
        // Padded to nine digits before the zeros are cut, so 5000000 nanoseconds writes .005.
        String fraction = String.format("%09d", nanos).replaceAll("0+$", "");
        out.append('.').append(fraction);
    }

    /**
     * How an interval is written: flag 1 writes the days before the time, after the separator.
     */
    static class FormatOptions {
        final int flags;
        final String daySeparator;

        FormatOptions(int flags, String daySeparator) {
            this.flags = flags;
            this.daySeparator = daySeparator;
        }
    }
}
