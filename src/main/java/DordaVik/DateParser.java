package DordaVik;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A point in time read from text: ISO-8601 with or without offset or time ("2024-05-01",
 * "2024-05-01 10:00:00", "2024-05-01T10:00:00.5Z"), a yyyyMMdd date, epoch milliseconds, or a
 * given pattern. Text without an offset is read as UTC.
 */
public class DateParser {
    private Instant instant;

    private DateParser(Instant instant) {
        this.instant = instant;
    }

    public static DateParser now() {
        return new DateParser(Instant.now());
    }

    public static DateParser of(long millis) {
        return new DateParser(Instant.ofEpochMilli(millis));
    }

    public static DateParser parse(String text) throws ActionException {
        if (text == null) {
            throw ErrorFactory.create(AuthType.SQL, "A date value is required.");
        }
        String t = text.trim();
        try {
            // Nine or more digits, optionally signed, are epoch milliseconds: 123456789 is
            // 1970-01-02T10:17:36.789Z. Eight digits do not match here, so 20240501 is read as a
            // date.
            if (t.matches("-?\\d{9,}")) {
                return of(Long.parseLong(t));
            }
            // Exactly eight digits are yyyyMMdd at UTC midnight: 20240501 gives 2024-05-01T00:00Z.
            if (t.matches("\\d{8}")) {
                return new DateParser(LocalDate.parse(t, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneOffset.UTC).toInstant());
            }
            if (t.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return new DateParser(LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC).toInstant());
            }
            // A bare time falls on 1970-01-01 UTC. A four-character time such as "9:30" is padded
            // to "09:30" so that LocalTime accepts it.
            if (t.matches("\\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?")) {
                return new DateParser(LocalTime.parse(t.length() == 4 ? "0" + t : t).atDate(LocalDate.of(1970, 1, 1)).toInstant(ZoneOffset.UTC));
            }
            // A space may stand for T, and a lowercase z is made Z, before the ISO parse.
            String iso = t.replace(' ', 'T');
            if (iso.endsWith("z")) {
                iso = iso.substring(0, iso.length() - 1) + "Z";
            }
            try {
                // Text with an offset is tried first; if that fails, the same text is read as a
                // date-time at UTC.
                return new DateParser(OffsetDateTime.parse(iso).toInstant());
            }
            catch (DateTimeParseException e) {
                return new DateParser(LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC));
            }
        }
        catch (DateTimeParseException | NumberFormatException e) {
            // Any parse failure, including a millisecond count too long for a long, becomes one
            // invalid-date error that quotes the original text.
            throw ErrorFactory.create(AuthType.SQL, "The value '{0}' is not a valid date.", text);
        }
    }

    /**
     * Reads text written in the given pattern (yyyy, MM, dd, HH, mm, ss).
     */
    public static DateParser parse(String text, String pattern) throws ActionException {
        try {
            DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern);
            // A pattern with H is read as a date and time; any other pattern is read as a date at
            // UTC midnight.
            if (pattern.contains("H")) {
                return new DateParser(LocalDateTime.parse(text, format).toInstant(ZoneOffset.UTC));
            }
            return new DateParser(LocalDate.parse(text, format).atStartOfDay(ZoneOffset.UTC).toInstant());
        }
        catch (DateTimeParseException e) {
            throw ErrorFactory.create(AuthType.SQL, "The value '{0}' is not a valid date.", text);
        }
    }

    /**
     * Reads text as a date, or as a date-time when dateOnly is false; utc is kept for the
     * callers, as every value is read as UTC.
     */
    public static DateParser parseTyped(String text, boolean dateOnly) throws ActionException {
        DateParser parsed = parse(text);
        // dateOnly cuts the value back to its UTC day: 2024-05-01T23:30Z becomes
        // 2024-05-01T00:00Z.
        return dateOnly ? new DateParser(parsed.instant.atOffset(ZoneOffset.UTC).toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant()) : parsed;
    }

    public static DateParser parseTypedLenient(String text, boolean dateOnly, boolean utc) throws ActionException {
        return parseTyped(text, dateOnly);
    }

    public static DateParser parseDate(String text, boolean dateOnly, boolean utc) throws ActionException {
        return parseTyped(text, dateOnly);
    }

    public static DateParser parseFlags(String text, boolean dateOnly, boolean utc) throws ActionException {
        return parseTyped(text, dateOnly);
    }

    public static DateParser parse(String text, boolean includeTime, boolean utc) throws ActionException {
        // includeTime is the inverse of dateOnly.
        return parseTyped(text, !includeTime);
    }

    public long getTime() {
        return instant.toEpochMilli();
    }

    public long toMillis() {
        return instant.toEpochMilli();
    }

    public Date toDate() {
        return Date.from(instant);
    }

    public java.sql.Timestamp toTimestamp() {
        return java.sql.Timestamp.from(instant);
    }

    /**
     * The time in a pattern of java.time, where "fff" also stands for milliseconds and a
     * trailing Z for the UTC designator.
     */
    public String format(String pattern) {
        // fff is replaced before the formatter is built, so HH:mm:ss.fff becomes HH:mm:ss.SSS.
        String p = pattern.replace("fff", "SSS");
        // A bare trailing Z would be read as an offset pattern letter; quoting it prints a literal
        // Z. A Z that is already quoted is left alone.
        if (p.endsWith("Z") && !p.endsWith("'Z'")) {
            p = p.substring(0, p.length() - 1) + "'Z'";
        }
        return DateTimeFormatter.ofPattern(p).format(instant.atOffset(ZoneOffset.UTC));
    }

    public String format(String pattern, boolean utc) {
        return format(pattern);
    }

    @Override
    public String toString() {
        // precision 0, the default, gives the ISO instant, for example 2024-05-01T10:00:00.500Z.
        return precision == 1 ? format("yyyy-MM-dd") : precision == 2 ? format("HH:mm:ss.fff") : DateTimeFormatter.ISO_INSTANT.format(instant);
    }

    /**
     * The time in ticks of 100 nanoseconds since 1970-01-01 UTC.
     */
    public long getTicks() {
        // One and a half seconds after the epoch is 10000000 + 5000000 = 15000000 ticks; digits
        // finer than 100 ns are dropped.
        return instant.getEpochSecond() * 10000000L + instant.getNano() / 100;
    }

    /**
     * The time of a count of ticks (see getTicks).
     */
    public static DateParser fromTicks(long ticks, boolean utc) {
        // floorDiv and floorMod keep the nanoseconds non-negative before 1970: -1 tick is second
        // -1 plus 999999900 ns.
        return new DateParser(Instant.ofEpochSecond(Math.floorDiv(ticks, 10000000L), Math.floorMod(ticks, 10000000L) * 100));
    }

    private int precision;

    /**
     * How much of the time its text gives: 1 the date, 2 the time of day, 0 both (the instant).
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Moves the date by a number of days (back for a negative number).
     */
    public void addDays(int days) {
        // A day is exactly 86400 seconds here, since an Instant carries no zone.
        instant = instant.plus(days, java.time.temporal.ChronoUnit.DAYS);
    }
}
