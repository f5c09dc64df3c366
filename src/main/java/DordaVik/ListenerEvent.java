package DordaVik;

/**
 * Tells an output sink about a fetch: here, that it is done.
 */
public class ListenerEvent {
    private boolean done;

    public void setDone(boolean done) {
        // False until set.
        this.done = done;
    }
}
