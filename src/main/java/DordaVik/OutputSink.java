package DordaVik;

/**
 * Receives the events of a fetch.
 */
public interface OutputSink {
    /**
     * Takes each event of the fetch as it is emitted.
     */
    void emit(ListenerEvent event);
}
