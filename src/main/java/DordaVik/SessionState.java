package DordaVik;

/**
 * The state a connection keeps between its HTTP requests, which a login check may read.
 */
public class SessionState {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void reset() {
        state = null;
    }
}
