/*
 * Tracks interrupts per thread through a stack of scopes held in a ThreadLocal. enterScope pushes
 * a scope whose parent is the previous one. markInterrupt records an interrupt-type exception on
 * the innermost scope, or sets the thread's interrupt flag when no scope is open. close pops the
 * current scope and passes a recorded interrupt to its parent or to the thread. Scopes must close
 * in reverse order of entry on the same thread, because close pops whatever scope is current.
 */
package DordaVik;

public class InterruptScope
  implements AutoCloseable
{
  private static final ThreadLocal<InterruptScope> current = new ThreadLocal<>();

  private final InterruptScope parent;

  private boolean interrupted;

  private boolean propagate = true;

  private InterruptScope(InterruptScope parent)
  {
    this.parent = parent;
  }

  public boolean isInterrupted() {
    return interrupted;
  }

  public static InterruptScope enterScope() {
    InterruptScope active = current.get();
    InterruptScope next = new InterruptScope(active);
    current.set(next);
    return next;
  }

  public static void markInterrupt(Throwable ex)
  {
    boolean interrupted = false;
    if ((ex instanceof ServiceException))
    {
      ServiceException p = (ServiceException)ex;
      // Only this status with exactly this message counts; other ServiceExceptions are ignored.
      interrupted = (p.getStatus() == 301) && (p.getMessage().equals("Thread interrupted."));
    }
    else if ((ex instanceof InterruptedException))
    {
      interrupted = true;
    }

    if (!(interrupted))
    {
      return;
    }

    InterruptScope s = current.get();

    if (s == null)
    {
      Thread.currentThread().interrupt();
    }
    else
    {
      s.interrupted = true;
    }
  }

  public static <T extends Throwable> void rethrowUnchecked(T ex)
    throws T
  {
    markInterrupt(ex);
    throw ex;
  }

  @Override
  public void close()
  {
    InterruptScope active = current.get();
    InterruptScope parentScope = active.parent;

    // With no parent left, the interrupt goes back onto the thread itself.
    if ((propagate) && (interrupted))
    {
      if (parentScope == null)
      {
        Thread.currentThread().interrupt();
      }
      else
      {
        parentScope.interrupted = true;
      }
    }

    current.set(parentScope);
  }
}
