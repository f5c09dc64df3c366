package DordaVik;

/**
 * The state a writer keeps across a write, which ResettableState drops by starting a new one.
 */
public class WriterState {
}
