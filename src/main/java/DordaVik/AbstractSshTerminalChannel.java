/*
 * Holds the terminal settings for an SSH session-style channel (type, size, encoded modes,
 * end-of-line) and serves them through string-keyed configuration requests in handleConfig. It
 * routes traffic for the single handle in stdinChannel. Data from that handle goes first to an
 * optional stdout or stderr stream, then through the optional output filter, and then to the
 * abstract writeStdOut or writeStdErr. Remote exit-status and exit-signal requests are recorded.
 * Closing the handle can disconnect the whole connection. Writes and a stdin file go out through
 * the same handle, and closeChannel resets the per-channel state before the superclass closes.
 */
package DordaVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class AbstractSshTerminalChannel extends AbstractChannel {

    protected static String nullString = "\0";
    protected static byte nullBytes[] = StringUtil.toBytes(nullString);
    protected boolean useTerminal;
    protected String terminalType;
    protected String commandEol;
    protected String commandPrefix;
    protected String stdInFilePath;
    protected ChannelHandle stdinChannel;

    /**
     * Modes are stored as pairs of one opcode byte followed by an int, ended by a zero byte, so
     * the default {0} means no modes at all.
     */
    protected byte encodedTerminalModes[];
    /**
     * Set only from the remote side in onChannelRequest; both go back to 0 and "" on every reset.
     */
    protected int exitStatus;
    protected String exitSignal;

    protected boolean channelClosed;
    protected InputStream inputStream;
    protected OutputStream stdOutStream;
    protected OutputStream stdErrStream;
    protected int terminalWidth;
    protected int terminalHeight;
    protected boolean terminalUsePixels;
    /**
     * When true, closing stdinChannel in onChannelClosed also calls disconnect() for the whole
     * connection.
     */
    protected boolean disconnectOnChannelClose;
    protected OutputFilter outputFilter;

    /**
     * The defaults are set here and then resetState repeats most of them. useTerminal,
     * terminalType and stdInFilePath are set only here, so they keep their values across
     * closeChannel.
     */
    public AbstractSshTerminalChannel(Object obj, Object obj1) {
        super(obj, obj1);
        useTerminal = true;
        terminalType = "vt100";

        commandEol = "\n";
        commandPrefix = "";
        stdInFilePath = "";
        stdinChannel = null;
        encodedTerminalModes = (new byte[] {
                0
        });
        exitStatus = 0;
        exitSignal = "";
        channelClosed = false;
        inputStream = null;
        stdOutStream = null;
        stdErrStream = null;
        terminalWidth = 80;
        terminalHeight = 24;
        terminalUsePixels = false;
        disconnectOnChannelClose = true;
        outputFilter = null;
        // The stream fields are still null at this point, so this call closes nothing.
        resetState();
    }

    /**
     * Restores the per-channel defaults and closes and drops each stream that is set. A failure to
     * close is ignored so the remaining streams are still closed and cleared.
     */
    private void resetState() {
        commandEol = "\n";
        commandPrefix = "";
        stdinChannel = null;
        encodedTerminalModes = (new byte[] {
            0
        });
        exitStatus = 0;
        exitSignal = "";
        channelClosed = false;
        terminalWidth = 80;
        terminalHeight = 24;
        terminalUsePixels = false;
        disconnectOnChannelClose = true;
        outputFilter = null;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ioexception) { }
            inputStream = null;
        }
        if (stdOutStream != null) {
            try {
                stdOutStream.close();
            } catch (IOException ioexception1) { }
            stdOutStream = null;
        }
        if (stdErrStream != null) {
            try {
                stdErrStream.close();
            } catch (IOException ioexception2) { }
            stdErrStream = null;
        }
    }

    public boolean hasOutputFilter() {
        return outputFilter != null;
    }

    /**
     * Enabling always creates a fresh OutputFilter, which replaces any filter already in use
     * together with its state.
     */
    public void setOutputFilterEnabled(boolean flag) {
        if (flag) {
            outputFilter = new OutputFilter();
        } else {
            outputFilter = null;
        }
    }

    public String getCommandEol() {
        return commandEol;
    }

    public void setCommandEol(String s) {
        // A null end-of-line becomes "", so getCommandEol never returns null after a set.
        commandEol = s != null ? s : "";
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String s) {
        terminalType = s;
    }

    /**
     * Decodes encodedTerminalModes back to the text form read by setTerminalModes. For example,
     * bytes for opcode 53, int 1 and the zero terminator give "53=1".
     */
    public String getTerminalModes() {
        ChannelData channeldata = new ChannelData(encodedTerminalModes);
        byte byte0 = 0;
        StringBuffer stringbuffer = new StringBuffer();
        // Each pass reads an opcode and stops on zero. The body adds a comma before every pair
        // after the first, and the update clause then appends "opcode=value", reading the int that
        // follows the opcode.
        for (; (byte0 = channeldata.readByte()) != 0; stringbuffer.append(byte0 + "=" + channeldata.readInt())) {
            if (stringbuffer.length() > 0) {
                stringbuffer.append(",");
            }
        }

        return stringbuffer.toString();
    }

    /**
     * Parses "opcode=value" pairs separated by commas. "53=1,35=0" becomes byte 53, int 1, byte
     * 35, int 0 and the terminator. Opcodes must fit Java's byte range of -128 to 127, or
     * Byte.parseByte throws NumberFormatException.
     */
    public void setTerminalModes(String s) {
        String as[] = StringUtil.split(s, ",", true);
        ChannelData channeldata = new ChannelData();
        for (int i = 0; i < as.length; i++) {
            String as1[] = StringUtil.split(as[i], "=", true);
            byte byte0 = Byte.parseByte(as1[0]);
            // A zero opcode ends the list early, so any pairs after it are ignored rather than
            // encoded after the terminator.
            if (byte0 == 0) {
                break;
            }
            channeldata.writeByte(byte0);
            channeldata.writeInt(Integer.parseInt(as1[1]));
        }

        // The terminator is always written, even when no pair was parsed, matching the zero check
        // in getTerminalModes.
        channeldata.writeUnsignedByte(0);
        encodedTerminalModes = channeldata.toByteArray();
    }

    /**
     * With an open stdin handle, the file is streamed in 16 KB chunks and the running byte total
     * is logged after each chunk. Without one, only the path is kept. An IOException is rethrown
     * as Asn1Exception code 305.
     */
    protected void sendStdInFile(String s) {
        if (stdinChannel != null && !stdinChannel.isClosed()) {
            FileInputStream fileinputstream = null;
            boolean flag = false;
            try {
                fileinputstream = new FileInputStream(s);
                long l = 0L;
                byte abyte0[] = new byte[16384];
                int i;
                log((new StringBuilder()).append("[StdInFile] Start sending \"").append(s).append("\".").toString());
                while ((i = fileinputstream.read(abyte0, 0, abyte0.length)) > 0) {
                    stdinChannel.send(abyte0, 0, i);
                    l += i;
                    log((new StringBuilder()).append("[StdInFile] ").append(l).append(" bytes sent for \"").append(s).append("\".").toString());
                    // A failed send is detected through lastError. The loop stops and the finish
                    // message is skipped.
                    if (lastError != null) {
                        log((new StringBuilder()).append("[StdInFile] ").append(lastError.getMessage()).toString());
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    log((new StringBuilder()).append("[StdInFile] Finish sending \"").append(s).append("\".").toString());
                }
            } catch (IOException ioexception) {
                throw new Asn1Exception(305, (new StringBuilder()).append("An I/O exception has occurred: ").append(Asn1Exception.describe(ioexception)).toString());
            } finally {
                if (fileinputstream != null) {
                    try {
                        fileinputstream.close();
                    } catch (Exception exception) { }
                    Object obj = null;
                }
                // The pending path is cleared in finally, so it counts as handled even after an
                // I/O error or a stopped send.
                stdInFilePath = "";
            }
            return;
        } else {
            stdInFilePath = s;
            return;
        }
    }

    /**
     * Resetting first closes the local streams and clears the handles before the superclass closes
     * the channel.
     */
    @Override
    public void closeChannel() {
        resetState();
        super.closeChannel();
    }

    @Override
    public void write(byte abyte0[]) {
        write(abyte0, 0, abyte0.length);
    }

    /**
     * Data is dropped without error while stdinChannel is null.
     */
    public void write(byte abyte0[], int i, int j) {
        if (stdinChannel != null) {
            stdinChannel.send(abyte0, i, j);
        }
    }

    @Override
    public void finishInput() throws Asn1Exception {
        sendEof();
    }

    /**
     * For each known key, a query returns the current value as text and a set stores the value and
     * returns "". Any key not matched here goes to the superclass.
     */
    @Override
    protected String handleConfig(ChannelRequest channelrequest) {
        if (channelrequest.matches("CommandEOL")) {
            if (channelrequest.isQuery()) {
                return getCommandEol();
            }
            setCommandEol(channelrequest.getValue());
        } else if (channelrequest.matches("TerminalModes")) {
            if (channelrequest.isQuery()) {
                return getTerminalModes();
            }
            setTerminalModes(channelrequest.getValue());
        } else if (channelrequest.matches("EncodedTerminalModes")) {
            if (channelrequest.isQuery()) {
                return StringUtil.fromBytes(encodedTerminalModes);
            }
            encodedTerminalModes = StringUtil.toBytes(channelrequest.getValue());
        } else if (channelrequest.matches("TerminalWidth")) {
            if (channelrequest.isQuery()) {
                return (new StringBuilder()).append("").append(terminalWidth).toString();
            }
            terminalWidth = channelrequest.getIntValue();
        } else if (channelrequest.matches("TerminalHeight")) {
            if (channelrequest.isQuery()) {
                return (new StringBuilder()).append("").append(terminalHeight).toString();
            }
            terminalHeight = channelrequest.getIntValue();
        } else if (channelrequest.matches("TerminalUsePixel")) {
            if (channelrequest.isQuery()) {
                return (new StringBuilder()).append("").append(terminalUsePixels).toString();
            }
            terminalUsePixels = channelrequest.getBooleanValue();
        } else if (channelrequest.matches("StdInFile") && !channelrequest.isQuery()) {
            sendStdInFile(channelrequest.getValue());
        } else if (channelrequest.matches("DisconnectOnChannelClose")) {
            if (channelrequest.isQuery()) {
                return (new StringBuilder()).append("").append(disconnectOnChannelClose).toString();
            }
            disconnectOnChannelClose = channelrequest.getBooleanValue();
        } else if (channelrequest.matches("UseTerminal")) {
            if (channelrequest.isQuery()) {
                return (new StringBuilder()).append("").append(useTerminal).toString();
            }
            useTerminal = channelrequest.getBooleanValue();
        } else if (channelrequest.matches("TerminalType")) {
            if (channelrequest.isQuery()) {
                return getTerminalType();
            }
            setTerminalType(channelrequest.getRawValue());
        } else {
            return super.handleConfig(channelrequest);
        }
        return "";
    }

    public abstract void writeStdErr(byte abyte0[]);

    public abstract void writeStdOut(byte abyte0[]);

    /**
     * Only the stdin handle counts. Closing it marks the channel closed, removes channelIdentity
     * from the MapUtil registry and may disconnect.
     */
    @Override
    protected void onChannelClosed(ChannelHandle channelhandle) {
        if (channelhandle == stdinChannel) {
            channelClosed = true;
            MapUtil.remove(channelIdentity);
            if (disconnectOnChannelClose) {
                disconnect();
            }
        }
    }

    /**
     * The copy written to stdOutStream is unfiltered; the output filter only affects what
     * writeStdOut receives. After a write error the stream is dropped, but later data still
     * reaches writeStdOut.
     */
    @Override
    protected void onChannelData(ChannelHandle channelhandle, ChannelData channeldata) {
        if (channelhandle == stdinChannel) {
            byte abyte0[] = channeldata.readBytes();
            if (stdOutStream != null) {
                try {
                    stdOutStream.write(abyte0, 0, abyte0.length);
                } catch (IOException ioexception) {
                    reportError(304, (new StringBuilder()).append("Could not write to StdOutStream: ").append(Asn1Exception.describe(ioexception)).toString());
                    stdOutStream = null;
                }
            }
            if (outputFilter != null) {
                abyte0 = outputFilter.filter(abyte0);
            }
            writeStdOut(abyte0);
        }
    }

    /**
     * Extended data type 1 is stderr in SSH. Any other type is reported as error 304 and its bytes
     * are not read.
     */
    @Override
    protected void onExtendedData(ChannelHandle channelhandle, ChannelData channeldata) {
        if (channelhandle == stdinChannel) {
            int i = channeldata.readInt();
            if (i == 1) {
                byte abyte0[] = channeldata.readBytes();
                if (stdErrStream != null) {
                    try {
                        stdErrStream.write(abyte0, 0, abyte0.length);
                    } catch (IOException ioexception) {
                        reportError(304, (new StringBuilder()).append("Could not write to StdErrStream: ").append(Asn1Exception.describe(ioexception)).toString());
                        stdErrStream = null;
                    }
                }
                if (outputFilter != null) {
                    abyte0 = outputFilter.filter(abyte0);
                }
                writeStdErr(abyte0);
            } else {
                reportError(304, (new StringBuilder()).append("Unexpected channel extended data type: ").append(i).append(".").toString());
            }
        }
    }

    @Override
    protected void onChannelRequest(ChannelHandle channelhandle, String s, ChannelData channeldata, boolean aflag[]) {
        if (channelhandle == stdinChannel) {
            if (s.equals("exit-status")) {
                exitStatus = channeldata.readInt();
            } else if (s.equals("exit-signal")) {
                // exit-signal layout: signal name, core-dumped flag, error message, language tag.
                // Only the signal name is kept, and it goes into exitSignal.
                exitSignal = channeldata.readString("UTF8");
                channeldata.readBoolean();
                channeldata.skipString();
                channeldata.skipString();
            } else if (rejectsKeepAlive() && s.equals("keepalive@openssh.com")) {
                aflag[0] = false;
                return;
            }
        }
        aflag[0] = true;
    }
}
