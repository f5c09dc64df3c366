/*
 * Logging callback with one method per severity, debug, info, warn and error, each taking a
 * message.
 */
package DordaVik;

public abstract interface LogSink
{
  public abstract void debug(String paramString);

  public abstract void info(String paramString);

  public abstract void warn(String paramString);

  public abstract void error(String paramString);
}
