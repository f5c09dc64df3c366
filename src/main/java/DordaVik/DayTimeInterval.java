/*
 * Holds a day-to-time interval as a total count of seconds plus a nanosecond part, both negated
 * for a negative interval. The getters derive hours, minutes and seconds from the total, and the
 * setters rewrite it through base helpers. Formatting, comparison and hashing all work on the same
 * two fields.
 */
package DordaVik;

import java.sql.Time;
import java.util.TimeZone;

class DayTimeInterval extends IntervalValue
{
  private int seconds;
  private int nanos;

  protected DayTimeInterval(boolean negative, int day, int hour, int minute, int second, int nanos)
  {
    // For example, 1 day, 2 hours, 3 minutes and 4 seconds gives 86400 + 7200 + 180 + 4 = 93784
    // seconds.
    this.seconds = (day * 3600 * 24 + hour * 3600 + minute * 60 + second);
    this.nanos = nanos;

    if (negative)
    {
      this.seconds = (-this.seconds);
      this.nanos = (-this.nanos);
    }
  }

  private DayTimeInterval(int seconds, int nanos)
  {
    this.seconds = seconds;
    this.nanos = nanos;
  }

  @Override
  public int getHours()
  {
    // Hours wrap at 24 because whole days sit in the same total: 93784 / 3600 = 26, and 26 % 24 =
    // 2. Java division truncates, so a negative interval yields negative parts.
    return seconds / 3600 % 24;
  }

  @Override
  public int getMinutes()
  {
    return seconds / 60 % 60;
  }

  @Override
  public int getSeconds()
  {
    return seconds % 60;
  }

  @Override
  public int getMillis()
  {
    return nanos / 1000000;
  }

  @Override
  public long getNanos()
  {
    return nanos;
  }

  @Override
  public Time toTime()
  {
    // The default zone's raw offset is subtracted so that the Time shows the interval as local
    // wall time.
    return new Time(seconds * 1000L + nanos / 1000000 - TimeZone.getDefault().getRawOffset());
  }

  @Override
  public void setHours(int value)
  {
    seconds = withHours(seconds, value);
  }

  @Override
  public void setMinutes(int value)
  {
    seconds = withMinutes(seconds, value);
  }

  @Override
  public void setSeconds(int value)
  {
    seconds = withSeconds(seconds, value);
  }

  @Override
  public void setMillis(int value)
  {
    int[] res = withMillis(seconds, nanos, value);
    seconds = res[0];
    nanos = res[1];
  }

  @Override
  public IntervalValue copy()
  {
    return new DayTimeInterval(seconds, nanos);
  }

  @Override
  public String format(IntervalValue.FormatOptions opt)
  {
    StringBuilder out = new StringBuilder(23);

    // The sign comes only from the leading "-"; every part is formatted from absolute values.
    int ss = Math.abs(seconds);

    if (seconds < 0) {
      out.append("-");
    }
    int hour;
    // With flag bit 0x1 the day count comes first and hours wrap, so 93784 gives "1", the
    // separator, then "02:03:04". Without it hours do not wrap, giving "26:03:04".
    if ((opt.flags & 0x1) != 0)
    {
      int day = ss / 24 / 3600;
      hour = ss / 3600 % 24;
      out.append(day).append(opt.daySeparator);
    }
    else {
      hour = ss / 3600;
    }

    int minute = ss / 60 % 60;
    int second = ss % 60;

    out.append(hour < 10 ? "0" : "").append(hour);
    out.append(minute < 10 ? ":0" : ":").append(minute);
    out.append(second < 10 ? ":0" : ":").append(second);

    int ns = Math.abs(nanos);
    if (ns > 0)
    {
      appendFraction(out, ns);
    }
    return out.toString();
  }

  @Override
  public int hashCode()
  {
    return seconds ^ nanos;
  }

  @Override
  public int compareInterval(IntervalValue intval)
  {
    if ((intval instanceof DayTimeInterval))
    {
      if (seconds > ((DayTimeInterval)intval).seconds)
        return 1;
      if (seconds < ((DayTimeInterval)intval).seconds)
        return -1;
      // Seconds decide first and nanos break ties; other interval kinds go to the base comparison.
      int dns = nanos - ((DayTimeInterval)intval).nanos;

      if (dns > 0)
        return 1;
      if (dns < 0) {
        return -1;
      }
      return 0;
    }
    return super.compareInterval(intval);
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return copy();
  }
}
