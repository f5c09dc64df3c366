package DordaVik;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the local files that procedures write.
 */
final class FileStreams {
    /**
     * Holds only static helpers, so it is never created.
     */
    private FileStreams() {
    }

    /**
     * Opens a file for writing (mode 2); append keeps what it holds.
     */
    static OutputStream openOutput(ActionRequest request, String path, int mode, boolean append) throws IOException {
        // Neither request nor mode is read; only path and append decide what is opened.
        return new FileOutputStream(path, append);
    }
}
