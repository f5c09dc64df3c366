package DordaVik;

/**
 * An action that receives the rows of the requests it sends.
 */
public interface ProcedureHandler extends ResultListener {
}
