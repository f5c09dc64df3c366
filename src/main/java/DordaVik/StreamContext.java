/*
 * Holds the mutable state of one transfer: public fields for endpoint, counters, flags, buffers
 * and streams, plus private queues of markers and callbacks. Adding to or removing from a queue
 * locks this object, while peeks and counts do not. closeStreams flushes the attached streams,
 * closes them when closeOnDone is set, and then clears them.
 */
package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class StreamContext {
    public int status = 0;
    public int kind = 0;
    public String host = "";
    public String path = "";
    public byte[] dataBuffer = null;
    public int port = 0;
    public long startTime = 0L;
    public long endTime = 0L;
    public long bytesIn = 0L;
    public long bytesOut = 0L;
    public int errorCode = 0;
    public int retryCount = 0;
    public byte[] payload = null;
    /**
     * Defaults to true, so closeStreams closes the streams unless a caller clears it.
     */
    public boolean closeOnDone = true;
    public boolean secure = false;
    public boolean compressed = false;
    public boolean active = true;
    public boolean paused = false;
    public boolean closed = false;
    public boolean aborted = false;
    public boolean ready = false;
    public boolean verbose = false;
    public int maxRetries = 3;
    public int timeoutSeconds = 0;
    public int bufferBits = 8;
    public int lineCount = 0;
    public int depth = 0;
    public int offset = 0;
    public long totalSize = 0L;
    public long limit = 0L;
    public String name = "";
    public String label = "";
    public String owner = "";
    public String group = "";
    public String key = "";
    public String token = "";
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    public byte[] inBuffer = null;
    public byte[] outBuffer = null;
    public byte[] scratch = null;
    public TransferListener handler = null;
    public FileAttributes parser = null;
    public Vector pendingRequests = new Vector();
    public Asn1Exception stateMachine = null;
    private Vector markerStack = new Vector();
    private Vector callbackQueue = new Vector();

    public boolean hasMarker(final int marker) {
        // The int is boxed and matched by equals, so any marker with the same value counts.
        return this.markerStack.contains(marker);
    }

    public void pushCallback(final Callback cb) {
        synchronized (this) {
            CollectionUtil.enqueue(cb, this.callbackQueue);
        }
    }

    public Callback peekCallback() {
        // Reads index 0 without checking, and Vector.elementAt throws
        // ArrayIndexOutOfBoundsException when nothing is queued, so check callbackCount first.
        return (Callback) this.callbackQueue.elementAt(0);
    }

    public void popCallback() {
        synchronized (this) {
            this.callbackQueue.removeElementAt(0);
        }
    }

    public int callbackCount() {
        return this.callbackQueue.size();
    }

    public void pushMarker(final int marker) {
        synchronized (this) {
            // Markers are appended at the end but peeked and popped from index 0, so they leave in
            // the order pushed. For example, after pushing 1 then 2, peek gives 1.
            this.markerStack.addElement(marker);
        }
    }

    public int peekMarker() {
        // Throws ArrayIndexOutOfBoundsException when no marker is queued; the Integer is unboxed
        // to int.
        return (Integer) this.markerStack.elementAt(0);
    }

    public void popMarker() {
        synchronized (this) {
            this.markerStack.removeElementAt(0);
        }
    }

    public int markerCount() {
        return this.markerStack.size();
    }

    public void closeStreams() {
        if (this.outputStream != null) {
            try {
                // Output is flushed even when closeOnDone is false. Flush and close errors are
                // ignored, so the input side is still handled.
                this.outputStream.flush();
            }
            catch (IOException ex) {}
            if (this.closeOnDone) {
                try {
                    this.outputStream.close();
                }
                catch (IOException ex) {}
            }
            // Both fields are nulled either way, so a second call does nothing.
            this.outputStream = null;
        }
        if (this.inputStream != null) {
            if (this.closeOnDone) {
                try {
                    this.inputStream.close();
                }
                catch (IOException ex) {}
            }
            this.inputStream = null;
        }
    }
}
