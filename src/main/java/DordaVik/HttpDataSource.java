/*
 * Reads a URL's body into memory over HTTP and serves it as an InputStream; the other file
 * operations throw IOException. openRead builds a new HttpClient with this object as its listener
 * and sends the request. It relies on onData callbacks to append each data block to
 * responseBuffer, which is then copied into a ByteArrayInputStream. All the other listener
 * callbacks do nothing.
 */
package DordaVik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

class HttpDataSource implements FileDataSource, DataListener {
    private HttpClient client;
    private ByteArrayOutputStream responseBuffer;

    @Override
    public String toPath(final String uri) throws IOException {
        // Returns only the path component of the URI; URI.create throws IllegalArgumentException
        // for malformed input.
        final String path = URI.create(uri).getPath();
        return path;
    }

    @Override
    public long lastModified(final String uri) throws IOException {
        throw new IOException("getLastModified() not supported for HTTP access");
    }

    @Override
    public InputStream openRead(final String uri, final String proto, final boolean local) throws IOException {
        ByteArrayInputStream bais = null;
        try {
            // A fresh client is created for each read and kept in the field, replacing any earlier
            // one.
            this.client = new HttpClient(this);
            this.client.option("useragent=Example Agent");
            this.client.setMode(1);
            // Auth mode 1 is set unless the UseManagedSecurityAPI option reads TRUE, compared
            // case-insensitively.
            final String useManagedSecurityAPI = this.client.option("UseManagedSecurityAPI");
            if (!"TRUE".equalsIgnoreCase(useManagedSecurityAPI)) {
                this.client.setAuthMode(1);
            }
            // The buffer must exist before send, because onData drops blocks while it is null.
            this.responseBuffer = new ByteArrayOutputStream();
            this.client.send(uri);
            // The bytes collected so far are copied out, and the buffer is then nulled so later
            // onData calls are ignored.
            bais = new ByteArrayInputStream(this.responseBuffer.toByteArray());
            this.responseBuffer.close();
            this.responseBuffer = null;
        }
        catch (HttpException e) {
            // Only the message is carried over to the IOException; the HttpException is not
            // attached as a cause.
            throw new IOException(e.getMessage());
        }
        return bais;
    }

    @Override
    public OutputStream openWrite(final String uri, final String proto, final boolean local) throws IOException {
        throw new IOException("openWrite() not supported for HTTP access");
    }

    /**
     * No-op; openRead has already closed and dropped its buffer.
     */
    @Override
    public void closeSource(final String s) {
    }

    @Override
    public void verify(final byte[] signatureBytes, final String signatureHash, final String signature, final String sAlgo, final boolean[] validSignature) {
        // Certificate acceptance is left to the client's own validation.
    }

    @Override
    public void onMessage(final int ID, final String msg) {
    }

    @Override
    public void onEvent(final String cTitle, final int level, final String msg) {
    }

    @Override
    public void onWarning(final int ID, final String warning) {
    }

    @Override
    public void onStatus(final int code) {
    }

    @Override
    public void onError(final int ID, final String errorMsg) {
    }

    @Override
    public void onInfo(final String host, final String info) {
    }

    @Override
    public void onDetail(final int ID, final String message, final String where) {
    }

    @Override
    public void onFlag(final String event, final boolean[] option) {
    }

    @Override
    public void onRecord(final String v, final String r, final String rData, final String name, final String type, final boolean abortFlag) {
    }

    @Override
    public void onProgress(final int percent) {
    }

    @Override
    public void onFrame(final String cTitle, final int ID, final String frame) {
    }

    @Override
    public void onData(final int blockNum, final long bytes, final int offset, final byte[] data) {
        if (this.responseBuffer != null) {
            try {
                // The whole block is appended. The catch exists because OutputStream.write(byte[])
                // declares IOException.
                this.responseBuffer.write(data);
            }
            catch (IOException ex) {}
        }
    }

    @Override
    public FileEntry[] listDir(final String name, final String type, final String filter) throws IOException, ActionException {
        // Like openWrite, lastModified and the queries below, listing is not supported over HTTP
        // and always throws.
        throw new IOException("listDir() not supported for HTTP access");
    }

    @Override
    public boolean exists(final String name, final String proto) throws IOException, ActionException {
        throw new IOException("exists() not supported for HTTP access");
    }

    @Override
    public String fileOrDir(final String fname, final String name) throws IOException, ActionException {
        throw new IOException("fileordir() not supported for HTTP access");
    }

    @Override
    public String getParentDirName(final String parentDirName) throws IOException, ActionException {
        throw new IOException("getParentDirName() not supported for HTTP access");
    }
}
