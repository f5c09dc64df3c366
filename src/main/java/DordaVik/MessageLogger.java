/*
 * Logging callback taking a numeric level, a message, a format string and its arguments.
 */
package DordaVik;

public interface MessageLogger {
   void log(int level, String logMessage, String format, Object... parameters);
}
