/*
 * Holds the TLS side of one QUIC connection: it runs the handshake, derives and stores packet
 * protection keys for each level, and tracks key updates. startHandshake builds the TlsHandshake
 * with this object as its record handler and listener. Records the handshake emits go into
 * handshakeBuffer until setup finishes, and straight to connection.sendCryptoData afterwards.
 * Initial keys come from setSecret, and handshake and application keys from prepareHandshakeKeys
 * and prepareAppKeys once the handshake exposes their secrets. rotateAppKeys, startKeyUpdating and
 * endKeyUpdating move to the next application key generation, and reset returns the handshake and
 * key state to its starting values.
 */
package DordaVik;

import java.util.Hashtable;

public class TlsConnectionState implements TlsRecordHandler, TlsHandshakeListener, TlsCertificateListener
{
   /**
    * Label, seed and salt tables come in a legacy set and a TLS13_ set; the code below picks the
    * TLS13_ set only when protocolVersion() is 1798521807.
    */
   public static final byte LEGACY_LABEL[] = {
			   0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
			    0, 0, 0, 0, 0};
   public static final byte LEGACY_SEED[] = {
			    70, 21, -103, -45, 93, 99, 43, -14, 35, -104, 37, 
			    -69};
   public static final byte LEGACY_SALT[] = {
			    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
			    0, 0, 0, 0, 0, 0, 0, 0, 0};
   public static final byte TLS13_LABEL[] = {
			    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
			    0, 0, 0, 0, 0};
   public static final byte TLS13_SEED[] = {
			    -40, 105, 105, -68, 45, 124, 109, -103, -112, -17, 
			    -80, 74};
   public static final byte TLS13_SALT[] = {
			    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
			    0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	private boolean isClient = true;
	private byte[] sendSecret = Constants.EMPTY_BYTES, recvSecret = Constants.EMPTY_BYTES;
	private String hostName = "", cipherSuites = "";
	private TransportParameters pendingMessage = null;
	private TlsHandshake handshake = null;
	private ByteAccumulator handshakeBuffer = new ByteAccumulator(), recordBuffer = new ByteAccumulator();
	private int handshakeState = 0;
	/**
	 * One key set per protection level and direction; setSecret clears the handshake and
	 * application sets, so the prepare methods build them again.
	 */
	private PacketKeys firstKeys = null, clientInKeys = null, serverInKeys = null, clientHandshakeKeys = null, serverHandshakeKeys = null, clientAppKeys = null, serverAppKeys = null;
	private byte[] lastSecret = Constants.EMPTY_BYTES;
	private QuicConnection connection = null;
	private boolean keyUpdating = false;
	private int keyPhase = 0;
	
	private PacketKeys previousAppKeys = null;
	/**
	 * keyUpdatePacket is -1 and keyUpdateDeadline is 0 whenever no key update is in progress.
	 */
	private long keyUpdateDeadline = 0, keyUpdatePacket = -1;
	private boolean ignoreVerify = false;
	private PeerCertificate previousCertificate = null, currentCertificate = null, spareCertificate = null;
	
	public TlsConnectionState(QuicConnection conn)
	{
		connection = conn;
	}
	
	public long protocolVersion()
	{
		return connection.getVersion();
	}
	
	public PacketKeys primaryKeys()
	{
		return firstKeys;
	}
	
	public PacketKeys currentPrimaryKeys()
	{
		return firstKeys;
	}
	
	public PacketKeys clientInKeys()
	{
		return clientInKeys;
	}
	
	public PacketKeys serverInKeys()
	{
		return serverInKeys;
	}
	
	public PacketKeys clientHandshakeKeys()
	{
		return clientHandshakeKeys;
	}
	
	public PacketKeys serverHandshakeKeys()
	{
		return serverHandshakeKeys;
	}
	
	public PacketKeys clientAppKeys()
	{
		return clientAppKeys;
	}
	
	public PacketKeys serverAppKeys()
	{
		return serverAppKeys;
	}
	
	public void setHostName(String h)
	{
		hostName = h;
	}
	
	public void setCipherSuites(String s)
	{
		cipherSuites = s;
	}
	
	public String cipherSuites()
	{
		return cipherSuites;
	}
	
	public int keyPhase()
	{
		return keyPhase;
	}
	
	public boolean isKeyUpdating()
	{
		return keyUpdating;
	}
	
	public long keyUpdatePacketNumber()
	{
		return keyUpdatePacket;
	}
	
	public PacketKeys previousAppKeys()
	{
		return previousAppKeys;
	}
	
	public long keyUpdateDeadline()
	{
		return keyUpdateDeadline;
	}
	
	public Hashtable handshakeParams()
	{
		return handshake.getParameters();
	}
	
	/**
	 * Decodes the peer's transport parameters into a new object on every call; startHandshake must
	 * have run, since handshake is null before that.
	 */
	public TransportParameters lastMessage()
	{
		byte msg[] = handshake.getPeerParameters();
		
		if (msg == null) return null;
		
		TransportParameters m = new TransportParameters();
		
		m.decode(msg);
		
		return m;
	}
	
	public void setKeySequence(int pos, boolean send, long count)
	{
		PacketKeys keys = null;
		
		// pos must be 0, 1 or 2: any other value leaves keys null and the assignment below throws
		// NullPointerException. The keys for that level must already exist.
		switch (pos)
		{
		case 0:
			// initial keys
			keys = send ? connection.isClient() ? clientInKeys() : serverInKeys() :
				connection.isClient() ? serverInKeys() : clientInKeys();
			break;
			
		case 1:
			// handshake keys
			keys = send ? connection.isClient() ? clientHandshakeKeys() : serverHandshakeKeys() :
				connection.isClient() ? serverHandshakeKeys() : clientHandshakeKeys();
			break;
			
		case 2:
			// application keys
			keys = send ? connection.isClient() ? clientAppKeys() : serverAppKeys() :
				connection.isClient() ? serverAppKeys() : clientAppKeys();
			break;
		}
		
		keys.packetNumber = count;
	}
	
	public boolean hasHandshakeKeys()
	{
		return handshake.getClientHandshakeSecret() != null && handshake.getServerHandshakeSecret() != null;
	}
	
	public boolean hasAppKeys()
	{
		return handshake.getClientAppSecret() != null && handshake.getServerAppSecret() != null;
	}
	
	public void setSecret(byte[] sec)
	{
		// Passing the same secret twice does nothing, so the existing key objects and their packet
		// numbers survive a repeated call.
		if (ByteAccumulator.equal(sec, lastSecret)) return;
		
		try
		{
			// Extracts with the version's salt, then expands 32-byte client and server keys under
			// the labels client in and server in.
			byte[] prk = AeadCipher.hkdfExtract(3, (protocolVersion() == 1798521807) ? TLS13_SALT : LEGACY_SALT, sec),
					ckey = PacketKeys.expandLabel(3, prk, "client in", 32),
					skey = PacketKeys.expandLabel(3, prk, "server in", 32);
			
			clientInKeys = PacketKeys.create(ckey, null, protocolVersion());
			serverInKeys = PacketKeys.create(skey, null, protocolVersion());
			
			// lastSecret changes only after both key sets are built, so after a failure the same
			// secret is tried again on the next call.
			lastSecret = sec;
			
			clientHandshakeKeys = null;
			serverHandshakeKeys = null;
			clientAppKeys = null;
			serverAppKeys = null;
		}
		catch (Exception ex) {}
	}
	
	public void prepareHandshakeKeys() throws Exception
	{
		// Built once; later calls keep the existing keys until setSecret or reset clears them.
		// Both directions use handshake.getCipher().
		if (clientHandshakeKeys == null)
		{
			clientHandshakeKeys = PacketKeys.create(handshake.getClientHandshakeSecret(), handshake.getCipher(), 
					protocolVersion());
			serverHandshakeKeys = PacketKeys.create(handshake.getServerHandshakeSecret(), handshake.getCipher(), 
					protocolVersion());
		}
	}
	
	public void prepareAppKeys() throws Exception
	{
		if (clientAppKeys == null)
		{
			clientAppKeys = PacketKeys.create(handshake.getClientAppSecret(), handshake.getCipher(), protocolVersion());
			serverAppKeys = PacketKeys.create(handshake.getServerAppSecret(), handshake.getCipher(), protocolVersion());
		}
	}
	
	public void processHandshake(byte[] data)
	{
		try
		{
			handshake.process(data);
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(ex);
		}
	}
	
	public byte[] startHandshake(TransportParameters message)
	{
		try
		{
			// State 1 makes sendRecord buffer everything the handshake emits during start, and
			// that output is returned here; state 2 then sends later records directly.
			handshakeState = 1;
			handshake = new TlsHandshake(isClient, 0);
			handshake.setOptions(connection.getTlsOptions());
			handshake.setRecordHandler(this);
			handshake.setQuicMode(true);
			handshake.setMaxRecordSize(0x3000);
			// An empty cipher-suite setting falls back to the three listed AES-GCM and
			// ChaCha20-Poly1305 suites.
			handshake.setCipherSuites((StringUtil.isEmpty(cipherSuites)) ? "TLS_AES_128_GCM_SHA256;TLS_AES_256_GCM_SHA384;TLS_CHACHA20_POLY1305_SHA256" : cipherSuites);
			handshake.setGroups("ecdhe_x25519,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1");
			handshake.setServerName(hostName);
			handshake.setLocalParameters(message.encode());
			handshake.start(this);
			
			byte[] data = handshakeBuffer.toByteArray();
			
			handshakeBuffer.clear();
			
			handshakeState = 2;
			
			return data;
		}
		catch (Exception ex)
		{
			// Any failure during setup returns null; handshakeState then stays at 1 and
			// handshakeBuffer may keep partial output.
			return null;
		}
	}
	
	public byte[] deriveSecret(byte[] key, byte[] message)
	{
		try
		{
			ByteWriter writer = new ByteWriter();
			
			// The input is the key length, the key and the message, in that order; a failure
			// returns an empty array instead of throwing.
			writer.writeLength(key.length);
			writer.write(key);
			writer.write(message);
			
			AeadCipher cmac = PacketKeys.newAeadCipher();
			byte[] lab = (protocolVersion() == 1798521807) ? TLS13_LABEL : LEGACY_LABEL,
					seed = (protocolVersion() == 1798521807) ? TLS13_SEED : LEGACY_SEED, 
					seed2 = writer.toByteArray();
			
			cmac.init(lab, Constants.EMPTY_BYTES);
			cmac.update(seed, seed2, null);
			
			return cmac.doFinal(Constants.EMPTY_BYTES);
		}
		catch (Exception ex) {return Constants.EMPTY_BYTES;}
	}
	
	public void rotateAppKeys() throws Exception
	{
		clientAppKeys = PacketKeys.nextGeneration(clientAppKeys);
		// previousAppKeys keeps the server generation being replaced, so it must be taken before
		// serverAppKeys is overwritten; it stays until endKeyUpdating or reset.
		previousAppKeys = serverAppKeys;
		serverAppKeys = PacketKeys.nextGeneration(serverAppKeys);
	}
	
	public void startKeyUpdating(long packetNum, int pos)
	{
		// Only one update may run at a time; calling this again before endKeyUpdating throws.
		if (keyUpdating)
			throw new Asn1Exception("startKeyUpdating: IsKeyUpdating is true");
		
		keyUpdating = true;
		// The deadline adds the connection's getTimeout(0L) value to the current time in
		// milliseconds.
		keyUpdateDeadline = System.currentTimeMillis() + connection.getSettings().getTimeout(0L);
		keyUpdatePacket = packetNum;
		keyPhase = pos;
		
		connection.debug("KeyUpdate Start: PktNum(" + packetNum + "), KeyPhase(" + pos + ")");
	}
	
	public void endKeyUpdating()
	{
		if (!keyUpdating) 
			throw new Asn1Exception("endKeyUpdating: IsKeyUpdating is false");
		
		keyUpdating = false;
		keyUpdateDeadline = 0;
		keyUpdatePacket = -1;
		previousAppKeys = null;
		
		connection.debug("KeyUpdate End");
	}
	
	public void reset()
	{
		// hostName, cipherSuites, isClient, ignoreVerify and previousCertificate are kept, so a
		// restarted handshake reuses them.
		sendSecret = recvSecret = Constants.EMPTY_BYTES;
		pendingMessage = null;
		handshake = null;
		handshakeBuffer.clear();
		recordBuffer.clear();
		handshakeState = 0;
		firstKeys = clientInKeys = serverInKeys = clientHandshakeKeys = 
				serverHandshakeKeys = clientAppKeys = serverAppKeys = null;
		
		lastSecret = Constants.EMPTY_BYTES;
		
		keyUpdating = false;
		keyPhase = 0;
		keyUpdateDeadline = 0;
		previousAppKeys = null;
		keyUpdatePacket = -1;
		currentCertificate = null;
	}

	@Override
	public int receiveRecord(byte[] data, int pos, int len) throws Asn1Exception
	{
		return 0;
	}

	@Override
	public void sendRecord(byte[] data, int pos, int len, int index, 
			int channels) throws Asn1Exception
	{
		// Before setup completes, records are gathered so that startHandshake can return them;
		// afterwards each one goes to the connection at once.
		if (handshakeState == 2)
		{
			connection.sendCryptoData(data);
		}
		else
		{
			handshakeBuffer.append(data);
		}
	}
	
	@Override
	public void onData(byte[] data)
	{}
	
	@Override
	public void onError(Asn1Exception ex)
	{}
	
	@Override
	public void onHandshakeComplete()
	{
		connection.handshakeComplete();
	}
	
	@Override
	public void onClosed(boolean a)
	{}
	
	@Override
	public void onDisconnect()
	{}

	@Override
	public void onStatus(String msg)
	{
		connection.reportStatus(msg);
	}
	
	@Override 
	public void onVerifyCertificate(byte[] data, String sHash, 
			String signature, String sigHash, 
			boolean[] state)
	{
		PeerCertificate cert = new PeerCertificate(data);
		
		// With ignoreVerify the certificate is accepted outright. Otherwise, when a previous
		// certificate has a non-empty host name and the result is not yet true, that host decides:
		// a wildcard label accepts any host, and any other host must match the new certificate's
		// host name.
		if (ignoreVerify) state[0] = true;
		else if (previousCertificate != null)
		{
			byte[] certHost = previousCertificate.getHostName();

			// Only check when not yet accepted and an expected host is set
			if (!state[0] && certHost.length > 0)
			{
				// Check Wildcard first
				if (StringUtil.bytesEqual(certHost, 
						TlsConstants.WILDCARD_LABEL))
					state[0] = true;
				else
					state[0] = StringUtil.hostMatches(certHost, cert.getHostName());
			}
		}

		currentCertificate = cert;
		
		// currentCertificate is updated before the connection receives the state array, whatever
		// the local check decided.
		connection.verifyCertificate(data, sHash, signature,
				sigHash, state);
	}

	@Override
	public void onVerifyIdentity(String obj,
			byte[] identifier,
			String signature,
			String extensions,
			String digestAlgorithm,
			boolean[] state)
	{
		connection.verifyIdentity(obj, identifier, signature, 
				extensions, digestAlgorithm, state);
	}

	@Override
	public void onSignature(String signature, String algorithm)
	{
		connection.reportSignature(signature, algorithm);
	}

	@Override
	public void onExtensions(String name, String extName, 
			String extId, int[] keys, String[] values, 
			String[] encodedClaims,
			String[] claims)
	{
		connection.reportExtensions(name, extName, extId, keys, values, encodedClaims, claims);
	}
}
