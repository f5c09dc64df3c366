/*
 * Exposes a wrapped implementation and reports whether it proxies a given class.
 */
package DordaVik;

public interface Unwrappable {
    <T> T getImpl();

    boolean isProxyFor(final Class<?> p0);
}
