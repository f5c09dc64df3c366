/*
 * Parser subclass that forwards each value the base parser reports to an optional listener as an
 * (x, key) pair. Its start and finish hooks do nothing.
 */
package DordaVik;

import java.util.Vector;

class CustomUrlParser extends BaseUrlParser {
    private UrlListener listener;

    public CustomUrlParser(String uri, String scheme, Vector vector, UrlListener listener) {
        super(uri, scheme, vector);

        String key =
            scheme.substring("CUSTOM://".length()).length() == 0 ? "CData"
                                                                : "CData";
        this.listener = listener;
    }

    @Override
    protected void handleValue(int x, String key, boolean parent) throws Exception {
        // Without a listener the value is dropped, and the parent flag is never used.
        if (this.listener != null) {
            this.listener.onValue(x, key);
        }
    }

    @Override
    protected void onStart() throws Exception {
    }

    @Override
    protected void onFinish() throws Exception {
    }
}
