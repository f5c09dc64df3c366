/*
 * Stores SSH channel settings on top of BaseChannel as plain fields, which hold empty strings and
 * zeros until set; cloning is refused.
 */
package DordaVik;

public class SshChannel extends BaseChannel {
   
    private String host = "";
    private int port = 0;
    private String user = "";
    private int timeout = 0;
    private String passphrase = "";
    private int retryCount = 0;
	
	/**
	 * Package-private, so channels are created only from within this package, passing session,
	 * recipient and sender to BaseChannel.
	 */
	SshChannel(SshSession session, String recipient, String sender) {
		super(session, recipient, sender);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
        // Always throws Asn1Exception with code 702, so no copy of a channel can be made through
        // clone.
        throw new Asn1Exception(702, "Clone is not supported by SSHRTChannel.");
	}

	public void setHost(String host) {
	    this.host = host;
	}
	
	public void setPort(int port) {
	    this.port = port;
	}
	
	public void setUser(String user) {
	    this.user = user;
	}
	
	public void setTimeout(int timeout) {
        this.timeout = timeout;
	}
	
	public String getPassphrase() {
        return passphrase;
	}
	
	public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
	}
	
	public int getRetryCount () {
        return retryCount;
	}
	public void setRetryCount (int count) {
        this.retryCount = count;
	}
}
