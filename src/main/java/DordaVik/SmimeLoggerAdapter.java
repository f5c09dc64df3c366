package DordaVik;

/**
 * The logger adapter handles redirection of S/MIME loggers to an internal
 * logger implementation.
 * 
 */
class SmimeLoggerAdapter implements SmimeListener {

	// Logger or legacy logger.
	private Logger logger = null;
	private LegacyLogger legacyLogger = null;

	/**
	 * Constructs a new adapter around a {@link Logger}.
	 * 
	 * @param logger
	 *            The associated logger implementation.
	 *
	 */
	public SmimeLoggerAdapter(Logger logger) {
		this.logger = logger;
		this.legacyLogger = null;
	}

	/**
	 * Constructs a new adapter around a {@link LegacyLogger}.
	 * 
	 * @param logger
	 *            The associated logger implementation.
	 *
	 */
	public SmimeLoggerAdapter(LegacyLogger logger) {
		this.logger = null;
		this.legacyLogger = logger;
	}


	/**
	 * Called when the S/MIME library logs some message.
	 */
	@Override
	public void log(int level, java.lang.String message) {
		// Both loggers are checked. Each constructor sets only one of them, so a message is logged
		// once.
		if (this.logger != null) {
			logger.log(level, "SMIME: " + message); 
		}
		if (this.legacyLogger != null) {
			legacyLogger.log(level, "SMIME: " + message); 
		}
	}

	/**
	 * Called for a signed part. Ignored.
	 * 
	 * @param id
	 *            The name of the part.
	 * @param contentType
	 *            The content type of the part.
	 * @param contentId
	 *            The content identifier if any or null.
	 * @param path
	 *            The path to a file containing content for the part.
	 * 
	 */
	@Override
	public void onSignedPart(
		String id,
		String contentType,
		String contentId,
		String path) {
	}

	/**
	 * Called for an encrypted part. Ignored.
	 * 
	 * @param id
	 *            The name of the part.
	 * @param contentType
	 *            The content type of the part.
	 * @param contentId
	 *            The content identifier if any or null.
	 * @param encoding
	 *            The content of the part.
	 * 
	 */
	@Override
	public void onEncryptedPart(
		String id,
		String contentType,
		String contentId,
		byte[] encoding) {
	}

}
