/*
 * Service contract to start, stop, and handle one result row at a time; each step may throw.
 */
package DordaVik;

public abstract interface ServiceLifecycle
{
  public abstract void start()
    throws Exception;

  public abstract void stop()
    throws Exception;

  public abstract void handle(ResultRow row)
    throws Exception;
}
