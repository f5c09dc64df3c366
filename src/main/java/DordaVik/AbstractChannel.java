/*
 * Gives session channels a base whose transport members do nothing: most methods are empty or
 * return fixed values (an empty string, false), while write and waitForEvents throw
 * UnsupportedOperationException on every call. Subclasses supply the line and exit callbacks and
 * may override the request hooks.
 */
package DordaVik;

/**
 * Stand-in for the part of the SSH library's channel base that the session channels need.
 */
abstract class AbstractChannel {
    protected Exception lastError;
    protected Object channelIdentity;
    protected Object stateLock = new Object();

    AbstractChannel(Object target, Object logger) {
    }

    public void closeChannel() {
    }

    /**
     * Throws on every call, so any path that sends data through this base fails at once.
     */
    public void write(byte[] data) {
        throw new UnsupportedOperationException("SSH transport is not part of this build");
    }

    public void finishInput() throws Asn1Exception {
    }

    protected String handleConfig(ChannelRequest request) {
        return "";
    }

    /**
     * Delegates to handleConfig, so a subclass that overrides only handleConfig answers both kinds
     * of request; when neither is overridden, both return an empty string.
     */
    protected String handleAction(ChannelRequest request) {
        return handleConfig(request);
    }

    protected void onChannelClosed(ChannelHandle channel) {
    }

    protected void onChannelData(ChannelHandle channel, ChannelData data) {
    }

    protected void onExtendedData(ChannelHandle channel, ChannelData data) {
    }

    protected void onChannelRequest(ChannelHandle channel, String request, ChannelData data, boolean[] reply) {
    }

    protected void log(String message) {
    }

    protected void sendEof() {
    }

    protected void disconnect() {
    }

    protected void reportError(int code, String message) {
    }

    protected boolean rejectsKeepAlive() {
        return false;
    }

    public void setReadEnabled(boolean enabled) {
    }

    public void setWriteEnabled(boolean enabled) {
    }

    public void reset() {
    }

    public void setTarget(Object target) {
    }

    protected void waitForEvents() {
        throw new UnsupportedOperationException("SSH transport is not part of this build");
    }

    protected boolean isConnected() {
        return false;
    }

    protected void releaseStdIn() {
    }

    /**
     * Subclasses implement these three hooks for output lines, error lines and the exit code; no
     * method of this class calls them.
     */
    public abstract void onOutputLine(int lineNumber, String line);

    public abstract void onErrorLine(int lineNumber, String line);

    public abstract void onExit(int exitCode, String message);
}
