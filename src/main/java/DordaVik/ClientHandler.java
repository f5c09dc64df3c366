package DordaVik;

/**
 * A handler that a client registers under a name.
 */
public interface ClientHandler {
}
