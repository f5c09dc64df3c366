package DordaVik;

/**
 * Dispatches process output and exit events to a ProcessListener target; the stdin channel stays
 * open until CloseStdIn waits for the command to exit.
 */
public class ProcessStreamHandler extends AbstractSshTerminalChannel {
	
	private ProcessListener target = null;
		
    /**
     * Creates an instance of the ProcessStreamHandler.  It uses the
     * specified listener object as the target for actions.
     * 
     * @param target the listener to dispatch actions to
     * 
     */
    public ProcessStreamHandler(Object target, Object logger)
    {
    	super(target, logger);

    	// Only a ProcessListener is kept for dispatch; any other object still reaches the base
    	// class, and the output callbacks below then do nothing.
    	if(target instanceof ProcessListener)
            this.target = (ProcessListener)target;
        
        setReadEnabled(true);
        setWriteEnabled(true);
        // Set again in reset so that a reset handler keeps the same setting as a new one.
        disconnectOnChannelClose = false;
        useTerminal = false;
    }

    /**
     * This resets the stream handler.
     */
    @Override
    public void reset()
    {
        super.reset();
        
        disconnectOnChannelClose = false;
    }

    /**
     * Updates the listener that receives the process output and
     * passes the object on to the base class.
     */
    @Override
    public void setTarget(Object target)
    {
        if(target instanceof ProcessListener)
            this.target = (ProcessListener)target;
        
        super.setTarget(target);
    }

    /**
     * Handles the CommandHasExited and CloseStdIn actions; all other
     * actions are passed on to the base class.
     */
    @Override
    protected String handleAction(ChannelRequest action) {
    	if(action.isNamed("CommandHasExited")) {
            // Answers "true" or "false" from channelClosed.
            return channelClosed + "";
        }
    	if(action.isNamed("CloseStdIn")) {
            // releaseStdIn runs even when waiting for the exit throws.
            try {
            	resetState();
            }
            finally {
            	releaseStdIn();
            }
    		return "";
        }
    	return super.handleAction(action);
    }
    
    /**
     * Blocks under stateLock until the channel closes, and throws code 1001 if the connection
     * drops first. A failure while closing stdin is reported through onExit, not thrown, and
     * stdinChannel is always cleared.
     */
    private void resetState() {
        synchronized(stateLock) {
        	while(!channelClosed)
            {
        		waitForEvents();

        		// Checked again after waiting, so a close seen during the wait ends the loop
        		// before the connection check.
        		if(channelClosed)
                    break;

        		// If we're no longer connected, we need to stop waiting here.
        		if(!isConnected()) {
        			stdinChannel = null;
        			throw new CommandException(1001, "Command execution failed: server disconnected before the process exited.");
        		}
            }

            try {
                if(stdinChannel != null) {
                	stdinChannel.close();
                }
            }
            catch(CommandException ce) {
            	onExit(ce.getCode(), ce.getMessage());
            }
            finally {
            	stdinChannel = null;
            }
        }
    }

    @Override
    public void onOutputLine(int lineNumber, String procLine)
    {
        if(target != null)
            target.onOutputLine(lineNumber, procLine);
    }

    @Override
    public void onErrorLine(int lineNumber, String errorLine)
    {
        if(target != null)
            target.onErrorLine(lineNumber, errorLine);
    }

    @Override
    public void onExit(int exitCode, String message)
    {
        if(target != null)
            target.onExit(exitCode, message);
    }

    @Override
    public void writeStdErr(byte[] rdata) 
    {
        if(target != null)
            target.writeStdErr(rdata);
    }

    @Override
    public void writeStdOut(byte[] rdata) 
    {
        if(target != null)
            target.writeStdOut(rdata);
    }

}
