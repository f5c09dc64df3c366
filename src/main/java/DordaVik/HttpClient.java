package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * The HTTP client of the bundled network library as HttpDataSource uses it, over the JDK's
 * client: options are set as "name=value" text, and send GETs a URL and hands the body to the
 * listener's onData block by block.
 */
class HttpClient {
    private final DataListener listener;
    /**
     * Option names match whatever their case: "UserAgent" and "useragent" are one option.
     */
    private final TreeMap<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private int mode;
    private int authMode;

    HttpClient(DataListener listener) {
        this.listener = listener;
    }

    /**
     * "name=value" sets an option and gives ""; a name alone gives the option's value, "" when
     * it is not set. Names ignore case.
     */
    String option(String text) {
        int eq = text.indexOf('=');
        if (eq < 0) {
            String value = options.get(text.trim());
            return value == null ? "" : value;
        }
        // The name is trimmed but the value is not. The split is at the first '=', so a value may
        // itself hold '='. Setting a name again replaces its value.
        options.put(text.substring(0, eq).trim(), text.substring(eq + 1));
        return "";
    }

    /**
     * The request mode; 1 (GET) is the one the driver's sources use.
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * How the TLS side is run; the JDK's TLS serves every mode.
     */
    void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    /**
     * GETs the URL: onStatus gets the status, onData the body. A status of 400 or more, or a
     * failed connection, throws HttpException.
     */
    void send(String url) throws HttpException {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).GET();
            // "useragent" has no '=', so this reads the option; it gives "" when unset, and then
            // no header is sent.
            String agent = option("useragent");
            if (!agent.isEmpty()) {
                request.header("User-Agent", agent);
            }
            // A new client is built for each send. Redirects are followed, except from HTTPS to
            // HTTP.
            HttpResponse<InputStream> response = java.net.http.HttpClient.newBuilder()
                .followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build()
                .send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
            listener.onStatus(response.statusCode());
            try (InputStream body = response.body()) {
                // onStatus has already had the error status. The try closes the body before
                // HttpException leaves it.
                if (response.statusCode() >= 400) {
                    throw new HttpException(response.statusCode() + " " + url);
                }
                byte[] block = new byte[8192];
                long total = 0;
                int count = 0;
                // read gives -1 at the end. It blocks until at least one byte arrives, so 0 does
                // not end the loop early.
                for (int n; (n = body.read(block)) > 0; ) {
                    // The arguments are the block's index, the bytes read so far with this block,
                    // and the offset of its first byte. The copy is needed because block is
                    // reused. With full reads, 10000 bytes give (0, 8192, 0) then (1, 10000,
                    // 8192).
                    listener.onData(count++, total + n, (int) total, Arrays.copyOf(block, n));
                    total += n;
                }
            }
        }
        catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
        catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            throw new HttpException("The request was interrupted.", e);
        }
    }
}
