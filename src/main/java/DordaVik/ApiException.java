/*
 * Subtype of ActionException that declares no fields, constructors or methods of its own.
 */
package DordaVik;

public class ApiException extends ActionException {
}
